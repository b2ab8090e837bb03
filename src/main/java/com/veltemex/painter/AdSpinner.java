/*
 * Supplies spinner rows that are built in code rather than inflated: each row is a horizontal
 * LinearLayout holding a 48dp image from a drawable resource ID, a 48dp centred blue text label,
 * or both, depending on which arrays the constructors received. The row count comes from the array
 * that was given. getItem returns the drawable ID when drawables exist, otherwise the name.
 */
package com.veltemex.painter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Spinneradapter
 */
public class AdSpinner extends BaseAdapter {
	private Context context = null;
	private int[] drawableIDs = null;
	private String[] colorName = null;
	private int counts;

	public AdSpinner(Context context, int[] drawableIDs, String[] colorName) {

		this.context = context;
		this.drawableIDs = drawableIDs;
		this.colorName = colorName;
		if (drawableIDs != null) {
			this.counts = drawableIDs.length;
		}
		// This check runs after the drawable check, so when both arrays are passed the names array
		// sets the count; with neither array, counts stays 0 and the spinner shows no rows.
		if (colorName != null) {
			this.counts = colorName.length;
		}
	}

	// adapterData
	public AdSpinner(Context context, int[] drawableIDs) {
		this(context, drawableIDs, null);
	}

	public AdSpinner(Context context, String[] colorName) {
		this(context, null, colorName);
	}

	@Override
	public int getCount() {
		return counts;
	}

	@Override
	public Object getItem(int position) {
		return (drawableIDs != null) ? drawableIDs[position]
				: this.colorName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call, so no view state carries over between positions.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		if (this.drawableIDs != null) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(this.drawableIDs[position]);
			iv.setLayoutParams(new ViewGroup.LayoutParams(AsPixels(48),
					AsPixels(48)));
			ll.addView(iv);
		}
		if (this.colorName != null) {
			TextView tv = new TextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(AsPixels(48),
					AsPixels(48)));
			tv.setText(this.colorName[position]);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLUE);
			tv.setTag(this.colorName[position]);
			ll.addView(tv);
		}
		return ll;

	}

	// dp换算px
	public int AsPixels(float dp) {
		// Converts dp to pixels with the shared AtMain.density and rounds to the nearest pixel,
		// e.g. density 1.5 and 48dp give 72 px.
		return Math.round(AtMain.density * dp);
	}
}
