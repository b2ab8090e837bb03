/*
 * Supplies the rows of the storage list: one per file in the folder given to the constructor,
 * sorted by name. Each row is built in code as a horizontal LinearLayout holding a 48dp icon,
 * set through UtImage.setImage, and the file name.
 */
package com.veltemex.painter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class AdFilelist extends BaseAdapter {
	private Context context;
	private File[] files;

	public AdFilelist(Context context, String path) {
		this.context = context;
		files = new File(path).listFiles();
		// A folder that is missing or cannot be read gives an empty list.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getName(int position) {
		return files[position].getName();
	}

	public String getABSPath(int position) {
		return files[position].getAbsolutePath();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		int size = Math.round(AtMain.density * 48);
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		UtImage.setImage(context, iv, getABSPath(position));
		ll.addView(iv);
		TextView tv = new TextView(context);
		tv.setText(getName(position));
		tv.setTextSize(18);
		ll.addView(tv);
		return ll;
	}
}
