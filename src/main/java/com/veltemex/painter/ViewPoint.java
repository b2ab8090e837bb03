/*
 * Immutable float point in view coordinates; add returns a new point and leaves this one
 * unchanged.
 */
package com.veltemex.painter;

public class ViewPoint implements Comparable<ViewPoint>{
	public final float x;
	public final float y;

	public ViewPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public ViewPoint(ViewPoint p) {
		x = p.x;
		y = p.y;
	}

	public ViewPoint add(float x, float y) {
		return new ViewPoint(this.x + x, this.y + y);
	}

	@Override
	public String toString() {
		return "ViewPoint [x=" + x + ", y=" + y + "]";
	}

	@Override
	public int compareTo(ViewPoint obj) {
		float in = obj.y;
		return y>in?1:(y==in?0:-1);
	}
}
