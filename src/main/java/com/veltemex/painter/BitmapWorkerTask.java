/*
 * Decodes a picture file into a thumbnail off the main thread and sets it on the row's ImageView.
 * The first pass reads only the bounds; the second subsamples by the largest power of two that
 * keeps both sides at least THUMB_SIZE px.
 */
package com.veltemex.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private static final int THUMB_SIZE = 96;
	private final ImageView imageView;

	public BitmapWorkerTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths[0], options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
				&& options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(paths[0], options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A file that does not decode keeps the row's icon empty.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
