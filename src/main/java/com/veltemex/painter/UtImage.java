/*
 * Picks an ImageView's picture for a path: a folder icon for directories, an image loaded by
 * BitmapWorkerTask for files with a listed image extension, and a generic icon otherwise.
 */
package com.veltemex.painter;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public class UtImage {
	
	private static void setPictureImage(ImageView fileImage,String path) {
		BitmapWorkerTask mt = new BitmapWorkerTask(fileImage);
		mt.execute(path);
	}
	
	public static void setImage(Context context, ImageView fileImage,
			String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			fileImage.setImageResource(R.drawable.ic_folder);
		} else {
			String filename = file.getName();
			// The loop walks back from the last character to the last dot: "a.png" stops at 4, so
			// the substring is "png"; a name without a dot ends at length + 1 and yields the whole
			// name.
			int postfixPos = 1;
			int filenameSize = filename.length();
			while(postfixPos <= filenameSize&&filename.charAt(filenameSize-postfixPos)!='.')
				++postfixPos;
			String postfix = filename.substring(filenameSize - postfixPos + 1,filenameSize);
			// The comparison is case-sensitive, so "PNG" gets the unknown icon.
			if (postfix.equals("jpg") || postfix.equals("jpeg")
					|| postfix.equals("tif") || postfix.equals("gif")|| postfix.equals("bmp")
					|| postfix.equals("png")|| postfix.equals("ico")) {
				setPictureImage(fileImage,path);
			} else {
				fileImage.setImageResource(R.drawable.ic_unknown);
			}
		}
	}
}
