/*
 * Holds one drawn item: a type code, a start and a moving point, the Paint to draw with and, for
 * text items, the entered string.
 */
package com.veltemex.painter;

import android.graphics.Paint;

public class PointPaint {
	private ViewPoint lastP;
	private ViewPoint moveP;
	private Paint paint;
	private int type;
	private String inputText;
	
	
	/**
	 * Only this constructor sets inputText; with the four-argument one it stays null.
	 */
	public PointPaint(int type,ViewPoint lastP, ViewPoint moveP, Paint paint,String inputText) {
		this(type, lastP, moveP, paint);
		this.inputText=inputText;
	}
	
	/**
	 * Both points and the Paint are copied, so later edits to the caller's objects leave the
	 * stored item unchanged.
	 */
	public PointPaint(int type,ViewPoint lastP, ViewPoint moveP, Paint paint) {
		super();
		this.lastP = new ViewPoint(lastP);
		this.moveP = new ViewPoint(moveP);
		this.paint = new Paint(paint);
		this.type=type;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Points are copied on the way in and out, so callers can't change the stored coordinates
	 * through them.
	 */
	public ViewPoint getLastP() {
		return new ViewPoint(lastP);
	}
	public void setLastP(ViewPoint lastP) {
		this.lastP = new ViewPoint(lastP);
	}
	public ViewPoint getMoveP() {
		return new ViewPoint(moveP);
	}
	public void setMoveP(ViewPoint moveP) {
		this.moveP =  new ViewPoint(moveP);
	}
	/**
	 * Unlike the points, the Paint is returned and stored by reference, so changes to it reach the
	 * stored item.
	 */
	public Paint getPaint() {
		return paint;
	}
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

}
