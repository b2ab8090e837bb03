/*
 * Drives BoardView2 through AtMain's spinners and buttons and through synthetic touches, then
 * reads the records kept in the static BoardView2.ppList. Before each test, Painter.start empties
 * that list and resets the shape, colour, width, style and mode. Each test therefore begins with a
 * blank board in paint mode.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	private AtMain main;
	private BoardView2 board;

	@Before
	public void start() {
		main = Painter.start();
		board = Painter.board(main);
	}

	private void select(int spinner, int position) {
		((Spinner) main.findViewById(spinner)).setSelection(position);
		// Runs what the new selection posted to the main looper before the next step.
		Painter.idle();
	}

	private Dialog typeInto(String text) {
		// Takes the newest dialog; both the text dialog and the save dialog hold their field as
		// editText1.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(text);
		return dialog;
	}

	private void enterText(String text) {
		// Spinner position 1 is the text mode. inputTextHighVersion opens the text dialog, whose
		// OK is button_ok_rename.
		select(R.id.mode_spinner, 1);
		UtUI.inputTextHighVersion(main);
		typeInto(text).findViewById(R.id.button_ok_rename).performClick();
	}

	@Test
	public void dragDrawsChosenShapeInChosenPaint() {
		select(R.id.shape_spinner, 1);
		select(R.id.width_spinner, 2);
		select(R.id.color_spinner, AtMain.RED);
		select(R.id.style_spinner, 1);
		// Shape 1 is SQUAREPATH, width entry 2 gives a stroke of 6 and style 1 is FILL, as the
		// asserts below check.
		Painter.drag(board, 50, 50, 150, 120);

		assertEquals(1, BoardView2.ppList.size());
		PointPaint rec = BoardView2.ppList.get(0);
		assertEquals(AtMain.SQUAREPATH, rec.getType());
		// The recorded y is 10 px less than the touch's y here: 50 becomes 40 and 120 becomes 110.
		assertEquals(40, rec.getLastP().y, 0);
		assertEquals(110, rec.getMoveP().y, 0);
		assertEquals(0xFFED1B23, rec.getPaint().getColor());
		assertEquals(6, rec.getPaint().getStrokeWidth(), 0);
		assertEquals(Paint.Style.FILL, rec.getPaint().getStyle());
	}

	@Test
	public void undoRedoAndClear() {
		Painter.drag(board, 10, 10, 100, 100);
		Painter.drag(board, 20, 20, 200, 200);
		PointPaint second = BoardView2.ppList.get(1);

		Painter.click(main, R.id.undo);
		assertEquals(1, BoardView2.ppList.size());
		Painter.click(main, R.id.redo);
		// Redo puts back the record that undo took off, at the end of the list.
		assertEquals(Arrays.asList(BoardView2.ppList.get(0), second), BoardView2.ppList);

		Painter.click(main, R.id.undo);
		Painter.click(main, R.id.clear);
		assertTrue(BoardView2.ppList.isEmpty());
		// Clear empties AtMain.savedppList as well as the board's records.
		assertTrue(AtMain.savedppList.isEmpty());
	}

	@Test
	public void saveWritesJpegThenOkRenamesAndCancelKeeps() {
		Painter.click(main, R.id.save);
		File folder = new File(AtMain.DEFAULT_FOLDER);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The first save writes a non-empty JPEG before any name is chosen. Pressing OK with a
		// typed name then leaves only that name on disk.
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
		// The next save goes to the name that this dialog offers.
		String offered = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).getText().toString();
		typeInto("mine.jpg").findViewById(R.id.button_ok_save).performClick();
		assertArrayEquals(new String[] { "mine.jpg" }, folder.list());

		Painter.click(main, R.id.save);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel_save).performClick();
		String[] names = folder.list();
		Arrays.sort(names);
		// Cancel keeps a file under the offered name, beside the renamed one.
		assertArrayEquals(new String[] { offered, "mine.jpg" }, names);
	}

	@Test
	public void textButtonStaysBehindCheckAndTextIsPlacedAndDragged() {
		select(R.id.mode_spinner, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.inputtext).getVisibility());
		Painter.click(main, R.id.inputtext);
		// In text mode, a click on the text button alone opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		enterText("hi");
		PointPaint text = BoardView2.ppList.get(0);
		assertEquals(AtMain.TEXTPATH, text.getType());
		assertEquals("hi", text.getInputText());
		// New text is placed halfway down the board area.
		assertEquals((AtMain.startPoint.y + AtMain.endPoint.y) / 2, text.getLastP().y, 0);

		Painter.drag(board, 100, 200, 120, 230);
		select(R.id.mode_spinner, 0);
		// After the mode returns to 0, the text sits at the drag's end of (120, 230). Its y is
		// shifted up 10 px, as it is for shapes.
		assertEquals(120, text.getLastP().x, 0);
		assertEquals(220, text.getLastP().y, 0);
	}

	@Test
	public void textNeverDraggedStaysAtCentre() {
		enterText("hi");
		ViewPoint centre = BoardView2.ppList.get(0).getLastP();
		select(R.id.mode_spinner, 0);
		// Without a drag, leaving text mode keeps the text where it was placed.
		assertEquals(centre.x, BoardView2.ppList.get(0).getLastP().x, 0);
		assertEquals(centre.y, BoardView2.ppList.get(0).getLastP().y, 0);
	}

	@Test
	public void dragOfTenPixelsOrATapAddsNothing() {
		// A move of 10 px on each axis adds nothing, a move of 11 px on one axis adds a record,
		// and a tap adds nothing.
		Painter.drag(board, 50, 50, 60, 60);
		assertTrue(BoardView2.ppList.isEmpty());
		Painter.drag(board, 50, 50, 61, 50);
		Painter.touch(board, MotionEvent.ACTION_DOWN, 200, 200);
		Painter.touch(board, MotionEvent.ACTION_UP, 200, 200);
		assertEquals(1, BoardView2.ppList.size());
	}

	@Test
	public void secondFingerCyclesShapeBeforeDragAndColourDuring() {
		Painter.touch(board, MotionEvent.ACTION_DOWN, 50, 50);
		Painter.touch(board, MotionEvent.ACTION_POINTER_DOWN, 50, 50);
		// A second finger before any move steps the shape from 0 to SQUAREPATH.
		assertEquals(AtMain.SQUAREPATH, ((Spinner) main.findViewById(R.id.shape_spinner)).getSelectedItemPosition());

		Painter.touch(board, MotionEvent.ACTION_MOVE, 150, 150);
		Painter.touch(board, MotionEvent.ACTION_POINTER_DOWN, 150, 150);
		Painter.touch(board, MotionEvent.ACTION_UP, 150, 150);
		// A second finger after a move steps the colour to GRAY instead, and the record comes out
		// as a square in that grey.
		assertEquals(AtMain.GRAY, ((Spinner) main.findViewById(R.id.color_spinner)).getSelectedItemPosition());
		assertEquals(AtMain.SQUAREPATH, BoardView2.ppList.get(0).getType());
		assertEquals(0xFF7E7E7E, BoardView2.ppList.get(0).getPaint().getColor());
	}

	/** A second finger at (x, 100) beside the first at (100, 100); action index 1 is the second finger. */
	private void fingers(int action, float x) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = at[0].y = at[1].y = 100;
		at[1].x = x;
		// Putting the pointer index in the action's upper bits makes the second finger the one
		// that goes down, moves or goes up.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Pinches from one spacing to another, then returns the scale that the board draws with. */
	private float pinch(float from, float to) {
		Painter.touch(board, MotionEvent.ACTION_DOWN, 100, 100);
		fingers(MotionEvent.ACTION_POINTER_DOWN, from);
		fingers(MotionEvent.ACTION_MOVE, from);
		fingers(MotionEvent.ACTION_MOVE, to);
		fingers(MotionEvent.ACTION_POINTER_UP, to);
		Painter.touch(board, MotionEvent.ACTION_UP, 100, 100);
		final float[] scale = { 1 };
		// Captures the x factor of the last scale call while the board draws; the value stays 1 if
		// the board never scales.
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void scale(float sx, float sy) {
				scale[0] = sx;
			}
		});
		return scale[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondPinchGoesOnFromTheZoomOfTheFirst() {
		// Pinch zoom is checked in cursor mode.
		AtMain.mode = AtMain.CURSORMODE;
		// 100 px apart, then 200: the squared distances give a zoom of 4.
		assertEquals(4, pinch(200, 300), 0);
		// The next pinch starts 50 px apart and keeps that zoom.
		assertEquals(4, pinch(150, 150), 0);
	}

	@Test
	public void undoInTextModeFirstDropsTypedTextThenTheItem() {
		Painter.drag(board, 10, 10, 100, 100);
		enterText("hi");
		Painter.click(main, R.id.undo);
		// The first undo in text mode clears the typed text but keeps both records; enterText left
		// the mode at 1.
		assertEquals(2, BoardView2.ppList.size());
		assertEquals("", AtMain.inputText);
		Painter.click(main, R.id.undo);
		assertEquals(1, BoardView2.ppList.size());
	}
}
