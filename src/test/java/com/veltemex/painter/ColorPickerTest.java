/*
 * Choosing the custom colour opens DsColorPicker. A touch on its palette closes the dialog and
 * makes the touched colour the drawing colour. That colour shows on the inputcolor button and is
 * used for the next shape.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	@Test
	public void touchedColourBecomesTheDrawingColour() {
		AtMain main = Painter.start();
		((Spinner) main.findViewById(R.id.color_spinner)).setSelection(AtMain.CUSTOM_COLOR);
		Painter.idle();
		Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		View palette = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// PaletteView measures itself to its bitmap, so its height is the colour area's height.
		assertEquals(AtMain.endColorP.y - AtMain.startColorP.y, palette.getHeight(), 0);

		// Halfway down, the left edge shows the full colour of hue 0.
		Painter.touch(palette, MotionEvent.ACTION_DOWN, 0, palette.getHeight() / 2);
		// With an even height h, y = h / 2 gives t = 1 in PaletteView. There shade keeps each
		// channel unchanged, so the touched pixel is pure red.
		assertFalse(dialog.isShowing());
		assertEquals(Color.RED, ((ColorDrawable) main.findViewById(R.id.inputcolor).getBackground()).getColor());

		Painter.drag(Painter.board(main), 50, 50, 150, 150);
		assertEquals(Color.RED, BoardView2.ppList.get(0).getPaint().getColor());
	}
}
