package com.veltemex.painter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

/** Starts AtMain afresh and touches its views as a person would. */
final class Painter {

	private Painter() {
	}

	/** The app keeps its state in static fields, which outlive one test: start from a new install. */
	static AtMain start() {
		BoardView2.ppList.clear();
		AtMain.savedppList.clear();
		BoardView2.tModeLastX = -100;
		BoardView2.tModeLastY = -100;
		AtMain.mode = AtMain.PAINTMODE;
		AtMain.textFlag = false;
		AtMain.inputText = "hello";
		AtMain.DEFAULT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Quick painter/";
		AtMain.shape = AtMain.savedShape = AtMain.color = AtMain.width = AtMain.style = 0;
		return Robolectric.buildActivity(AtMain.class).setup().get();
	}

	static BoardView2 board(AtMain main) {
		return (BoardView2) ((android.view.ViewGroup) main.findViewById(R.id.ad_linearlayout)).getChildAt(0);
	}

	/** Robolectric draws no frames: the touched view is drawn as the screen would after it. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	static void click(AtMain main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
