package com.veltemex.painter;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Test
	public void dragDrawsChosenShapeInChosenPaint() {
		AtMain main = Painter.start();
		((Spinner) main.findViewById(R.id.shape_spinner)).setSelection(1);
		((Spinner) main.findViewById(R.id.width_spinner)).setSelection(2);
		((Spinner) main.findViewById(R.id.color_spinner)).setSelection(AtMain.RED);
		((Spinner) main.findViewById(R.id.style_spinner)).setSelection(1);
		Painter.idle();
		Painter.drag(Painter.board(main), 50, 50, 150, 120);

		assertEquals(1, BoardView2.ppList.size());
		PointPaint rec = BoardView2.ppList.get(0);
		assertEquals(AtMain.SQUAREPATH, rec.getType());
		assertEquals(40, rec.getLastP().y, 0);
		assertEquals(110, rec.getMoveP().y, 0);
		assertEquals(0xFFED1B23, rec.getPaint().getColor());
		assertEquals(6, rec.getPaint().getStrokeWidth(), 0);
		assertEquals(Paint.Style.FILL, rec.getPaint().getStyle());
	}
}
