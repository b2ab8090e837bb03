/*
 * Converts margins given in density-independent units to pixels using the activity's display
 * density, and turns screen size plus margins into corner points.
 */
package com.veltemex.painter;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSizeHelper {
	public static final String SIZE_PREF = "screen_size_pref";
	public static final String SIZE_PREF_WIDTH = "screen_size_pref_width";
	public static final String SIZE_PREF_HEIGHT = "screen_size_pref_height";

	private static float density = 0.0F;

	public static float getDensity() {
		if (density != 0.0F) {
			return density;
		} else {
			// fallback when no density has been set
			return 1.5F;
		}
	}

	/**
	 * Width in dp is pixels divided by density: 1200 px at density 2.0 is 600 dp, above 580, so
	 * the result is true.
	 */
	public static boolean is7inch(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int px_width = dm.widthPixels;
		float scale = act.getResources().getDisplayMetrics().density;
		if((int) (px_width / scale)>580)return true;
		return false;
	}


	/**
	 * At density 2.0, marginLeft 10 and marginTop 5 give the point (20, 10).
	 */
	public static ViewPoint getStartPoint(Activity act, int marginLeft, int marginTop) {
		float scale = act.getResources().getDisplayMetrics().density;
		float x = marginLeft * scale;
		float y = marginTop * scale;
		return new ViewPoint(x, y);
	}

	/**
	 * Measured from the bottom-right corner: a 1080x1920 screen at density 3.0 with marginRight 10
	 * and marginBottom 20 gives (1050, 1860).
	 */
	public static ViewPoint getEndPoint(AtMain act, int marginRight, int marginBottom) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int px_width = dm.widthPixels;
		int px_height = dm.heightPixels;
		float scale = act.getResources().getDisplayMetrics().density;
		float y = px_height - marginBottom * scale;
		float x = px_width - marginRight * scale;
		return new ViewPoint(x, y);
	}

	/**
	 * Returns four pixel margins with the last doubled; at density 2.0 the result is {20, 20, 20,
	 * 40}.
	 */
	public static float[] getMargin(Activity act) {
		float margins[] = new float[4];
		float scale = act.getResources().getDisplayMetrics().density;
		margins[0] = 10 * scale;
		margins[1] = 10 * scale;
		margins[2] = 10 * scale;
		margins[3] = 20 * scale;
		return margins;
	}

}
