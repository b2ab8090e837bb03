/*
 * Colour picker dialog. It covers the area that AtMain sets in startColorP and endColorP with a
 * palette: the hue runs from left to right, and each column fades from white at the top through
 * the full colour in the middle to black at the bottom. A touch hands the colour under the finger
 * to the listener and closes the dialog.
 */
package com.veltemex.painter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DsColorPicker extends DialogFragment {

	private OnColorChangedListener mListener;

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public void setmListener(OnColorChangedListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int w = (int) (AtMain.endColorP.x - AtMain.startColorP.x);
		int h = (int) (AtMain.endColorP.y - AtMain.startColorP.y);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new PaletteView(getActivity(), w, h));

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(w, h);
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = (int) AtMain.startColorP.x;
		lp.y = (int) AtMain.startColorP.y;
		window.setAttributes(lp);
		return dialog;
	}

	private class PaletteView extends View {
		private final Bitmap palette;

		PaletteView(Context context, int w, int h) {
			super(context);
			int[] hues = new int[w];
			for (int x = 0; x < w; x++) {
				hues[x] = Color.HSVToColor(new float[] { 360f * x / w, 1f, 1f });
			}
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				// t runs from 0 at the top to 2 at the bottom: below 1 it mixes in white, above 1
				// black.
				float t = 2f * y / h;
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = Color.rgb(shade(Color.red(hues[x]), t),
							shade(Color.green(hues[x]), t), shade(Color.blue(hues[x]), t));
				}
			}
			palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		}

		private int shade(int channel, float t) {
			if (t < 1) {
				return Math.round(255 + (channel - 255) * t);
			}
			return Math.round(channel * (2 - t));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(palette.getWidth(), palette.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(palette, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				int x = Math.min((int) ev.getX(), palette.getWidth() - 1);
				int y = Math.min((int) ev.getY(), palette.getHeight() - 1);
				// After a restore the fragment has no listener, and the touch only closes it.
				if (mListener != null) {
					mListener.colorChanged(palette.getPixel(x, y));
				}
				dismiss();
			}
			return true;
		}
	}
}
