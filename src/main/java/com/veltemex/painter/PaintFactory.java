/*
 * Builds anti-aliased, dithered Paint objects from a colour index and a size index, substituting
 * defaults when either index is out of range; an instance only stores such an index pair.
 */
package com.veltemex.painter;

import android.graphics.Color;
import android.graphics.Paint;

public class PaintFactory {
	private static Paint paint;
	private int color;
	private int width;
	public static int[] colors = { Color.BLACK, 0xFF7E7E7E, 0xFFED1B23, 0xFF00A2E8, 0xFFFF7E26,
			0xFF21B14B,0xFFFFF200, Color.WHITE ,Color.BLACK};
	private static int [] widths = {10,20,30,40};
	
	public PaintFactory(int color, int width) {
		super();
		this.color = color;
		this.width = width;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public static Paint getPaint(int color, int width) {
		// Each call creates a fresh Paint and also overwrites the shared static field with it.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// Valid colour indices are 0 to 8, one per entry of colors; any other value, negative
		// included, gives colors[0].
		if(color>=0&&color<=8){
			paint.setColor(colors[color]);
		}else{
			paint.setColor(colors[0]);
		}
		// The size index 0 to 3 picks from widths and is scaled by 5, so index 2 gives 150; any
		// other index falls back to widths[1], giving 100.
		if(width>=0&&width<4){
			paint.setTextSize(widths[width]*5);
		}else{
			paint.setTextSize(widths[1]*5);
		}

		return paint;
	}

}
