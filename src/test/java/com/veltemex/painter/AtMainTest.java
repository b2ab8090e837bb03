/*
 * Checks the first screen. The board area runs from 96dp below the top to 50dp above the bottom,
 * and BoardView2's blank picture has exactly that area's size. The board starts out shown and
 * holds no records.
 */
package com.veltemex.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtMainTest {

	@Test
	public void startsWithBlankBoardBelowToolbar() {
		AtMain main = Painter.start();
		DisplayMetrics metrics = main.getResources().getDisplayMetrics();
		assertEquals(96 * metrics.density, AtMain.startPoint.y, 0);
		assertEquals(metrics.heightPixels - 50 * metrics.density, AtMain.endPoint.y, 0);

		BoardView2 board = Painter.board(main);
		assertEquals(AtMain.endPoint.x - AtMain.startPoint.x, BoardView2.pic.getIntrinsicWidth(), 0);
		assertEquals(AtMain.endPoint.y - AtMain.startPoint.y, BoardView2.pic.getIntrinsicHeight(), 0);
		assertTrue(board.isShown());
		assertTrue(BoardView2.ppList.isEmpty());
	}
}
