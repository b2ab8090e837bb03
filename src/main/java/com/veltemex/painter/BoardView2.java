/*
 * Draws a background Drawable plus user shapes and text, with behaviour chosen by AtMain.mode.
 * Mode 0 pans and pinch-zooms the board, mode 1 draws lines, rectangles, circles and arrows by
 * dragging, and mode 2 places text that follows the finger. onTouchEvent updates per-mode fields
 * and calls invalidate. onDraw then reads those fields together with AtMain's color, width, style
 * and shape, and repaints everything from the committed PointPaint records in ppList. paint, pic,
 * ppList and the text position are static, so every instance shares them and other classes can
 * read them. Instances come only from Builder, which fixes the view's size.
 */
package com.veltemex.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 画板视图
 */

public class BoardView2 extends View {
	// 画笔
	public static Paint paint = null;
	private float cModeLastX, cModeLastY;
	private float pModeLastX, pModeLastY;
	private int cModeFirstIndex;
	private int tModeFirstIndex;
	private int mActivePointerId;
	private float cModePosX, cModePosY;
	private ViewPoint pModeLastP = null;
	private ViewPoint pModeMoveP = null;
	private ViewPoint cModeSecondP = null;
	/**
	 * -100 means no text position has been touched yet; onDraw then centres the text between
	 * AtMain.startPoint and AtMain.endPoint.
	 */
	public static float tModeLastX = -100;
	public static float tModeLastY = -100;
	private float[] leftTopP = new float[2];
	private float[] rightBottomP = new float[2];
	/**
	 * Modes 1 and 2 shift the canvas down by this amount and subtract it from touch y, so stored
	 * points line up with what is drawn.
	 */
	private float offsetY = 0;
	/**
	 * Slot 0 holds the baseline squared finger distance and slot 1 the current one; their ratio is
	 * the zoom scale.
	 */
	private float[] zoomR = { 1.0f, 1.0f };
	/**
	 * Indexed by AtMain.width, so values 0 to 3 map to stroke widths of 2 to 8 px.
	 */
	private int[] widths = { 2, 4, 6, 8 };
	public static Drawable pic;
	private int cModeSecondIndex;
	private boolean firstZoom = true;
	private boolean cModeZoomFlag = false;
	/**
	 * Stays true until the finger moves more than 20 px in mode 1, and decides whether a second
	 * finger cycles the shape or the color.
	 */
	private boolean shapeFlag = true;
	public static ArrayList<PointPaint> ppList = new ArrayList<>();

	private BoardView2(Builder p) {
		super(p.context);
		pic = p.drawable;
		// leftTopP later serves as the scaling pivot, and rightBottomP becomes the measured size
		// in onMeasure.
		this.leftTopP[0] = p.startP.x;
		this.leftTopP[1] = p.startP.y;
		this.rightBottomP[0] = p.endP.x;
		this.rightBottomP[1] = p.endP.y;
		offsetY = 10;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(PaintFactory.colors[AtMain.color]);
		paint.setStrokeWidth(5);
		// Bounds equal to the intrinsic size make the picture draw unscaled at the origin before
		// any canvas transform.
		pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置自定义view大小
		setMeasuredDimension((int) rightBottomP[0], (int) rightBottomP[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The shared paint is reset from AtMain on every frame, which also restores the style
		// after drawArrowC has switched it to FILL.
		paint.setColor(PaintFactory.colors[AtMain.color]);
		paint.setStrokeWidth(widths[AtMain.width]);
		if (AtMain.style == 0) {
			paint.setStyle(Paint.Style.STROKE);
		} else {
			paint.setStyle(Paint.Style.FILL);
		}

		if (pic != null) {
			if (AtMain.mode == AtMain.CURSORMODE) {

				// While two fingers are down, zoomBoard scales without the pan offset; otherwise
				// transBoard applies both pan and scale.
				if (cModeZoomFlag) {
					zoomBoard(canvas);
				} else {
					transBoard(canvas);
				}
			} else if (AtMain.mode == AtMain.PAINTMODE) {
				canvas.translate(0, offsetY);
				// A scale of 1 by 1 leaves the canvas unchanged, so only the vertical offset
				// affects this mode.
				canvas.scale(1, 1, leftTopP[0], leftTopP[1]);
				pic.draw(canvas);
				drawSavedShape(canvas, ppList);
				if (pModeMoveP != null) {
					drawShape(canvas);
				}
			} else if (AtMain.mode == AtMain.TEXTMODE) {

				canvas.translate(0, offsetY);
				canvas.scale(1, 1, leftTopP[0], leftTopP[1]);
				pic.draw(canvas);
				// 如果输入栏编辑未完成
				if (AtMain.textFlag) {
					// 跟踪绘制
					if (tModeLastX != -100) {
						// While editing is unfinished, the last ppList entry is left out and
						// AtMain.inputText is drawn live at the finger position instead.
						drawPreSavedShape(canvas, ppList);
						canvas.drawText(AtMain.inputText, tModeLastX,
								tModeLastY, UtUI.paint);
					} else {
						drawPreSavedShape(canvas, ppList);
						canvas.drawText(AtMain.inputText,
								(AtMain.startPoint.x + AtMain.endPoint.x) / 2,
								(AtMain.startPoint.y + AtMain.endPoint.y) / 2,
								UtUI.paint);
					}
				} else {
					drawSavedShape(canvas, ppList);
				}
			}
		}
	}

	private void drawPreSavedShape(Canvas canvas, ArrayList<PointPaint> ppList) {
		if (ppList != null && ppList.size() > 0) {
			// The bound of size - 1 skips the last entry, so a list with one record draws nothing.
			for (int i = 0; i < ppList.size() - 1; i++) {
				drawEachShape(canvas, ppList.get(i), ppList.get(i).getType());
			}
		} else {
			return;
		}
	}

	private void drawSavedShape(Canvas canvas, ArrayList<PointPaint> ppList) {
		if (ppList != null && ppList.size() > 0) {
			for (int i = 0; i < ppList.size(); i++) {
				drawEachShape(canvas, ppList.get(i), ppList.get(i).getType());
			}
		} else {
			return;
		}
	}

	/**
	 * 图形、文字画出
	 * 
	 * @param canvas
	 * @param pp
	 * @param type
	 */
	private void drawEachShape(Canvas canvas, PointPaint pp, int type) {
		// The type codes are 0 line, 1 rectangle, 2 circle, 3 arrow and 4 text, with text drawn at
		// lastP.
		switch (type) {
		case AtMain.LINEPATH:
			drawLineC(canvas, pp.getLastP(), pp.getMoveP(), pp.getPaint());
			break;
		case AtMain.SQUAREPATH:
			drawRecC(canvas, pp.getLastP(), pp.getMoveP(), pp.getPaint());
			break;
		case AtMain.CIRCLEPATH:
			drawCircleC(canvas, pp.getLastP(), pp.getMoveP(), pp.getPaint());
			break;
		case AtMain.ARROWPATH:
			drawArrowC(canvas, pp.getLastP(), pp.getMoveP(), pp.getPaint());
			break;
		case AtMain.TEXTPATH:
			canvas.drawText(pp.getInputText(), pp.getLastP().x,
					pp.getLastP().y, pp.getPaint());
			break;
		default:
			break;
		}
	}

	private void transBoard(Canvas canvas) {
		canvas.save();
		canvas.translate(cModePosX, cModePosY);
		// Because the ratio uses squared distances, fingers moving from 100 to 150 px apart give
		// 22500 / 10000 = 2.25.
		canvas.scale(zoomR[1] / zoomR[0], zoomR[1] / zoomR[0], leftTopP[0],
				leftTopP[1]);
		pic.draw(canvas);
		drawSavedShape(canvas, ppList);
		canvas.restore();
	}

	private void zoomBoard(Canvas canvas) {
		canvas.save();
		canvas.scale(zoomR[1] / zoomR[0], zoomR[1] / zoomR[0], leftTopP[0],
				leftTopP[1]);
		pic.draw(canvas);
		drawSavedShape(canvas, ppList);
		canvas.restore();
	}

	/**
	 * 画正在编辑的图形
	 * 
	 * @param canvas
	 */
	private void drawShape(Canvas canvas) {
		if (AtMain.shape == AtMain.LINEPATH) {
			drawLineC(canvas, pModeLastP, pModeMoveP, paint);
		} else if (AtMain.shape == AtMain.CIRCLEPATH) {
			drawCircleC(canvas, pModeLastP, pModeMoveP, paint);
		} else if (AtMain.shape == AtMain.SQUAREPATH) {
			drawRecC(canvas, pModeLastP, pModeMoveP, paint);
		} else if (AtMain.shape == AtMain.ARROWPATH) {
			drawArrowC(canvas, pModeLastP, pModeMoveP, paint);
		} else if (AtMain.shape == AtMain.TEXTPATH) {
			drawArrowC(canvas, pModeLastP, pModeMoveP, paint);
		}
	}

	private void drawLineC(Canvas canvas, ViewPoint lastP, ViewPoint moveP,
			Paint paint) {
		canvas.drawLine(lastP.x, lastP.y, moveP.x, moveP.y, paint);
	}

	private void drawCircleC(Canvas canvas, ViewPoint lastP, ViewPoint moveP,
			Paint paint) {
		// lastP is the centre, and the radius is its distance to moveP, e.g. (0,0) to (3,4) gives
		// 5.
		float radius2 = (float) (Math.pow(moveP.y - lastP.y, 2) + Math.pow(
				moveP.x - lastP.x, 2));
		float radius = (float) Math.pow(radius2, 0.5);
		canvas.drawCircle(lastP.x, lastP.y, radius, paint);
	}

	private void drawRecC(Canvas canvas, ViewPoint lastP, ViewPoint moveP,
			Paint paint) {
		canvas.drawRect(new Rect(Math.round(lastP.x), Math.round(lastP.y),
				Math.round(moveP.x), Math.round(moveP.y)), paint);
	}

	private void drawArrowC(Canvas canvas, ViewPoint lastP, ViewPoint moveP,
			Paint paint) {
		// This changes the shared paint passed in; onDraw resets the style on the next frame.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(lastP.x, lastP.y, moveP.x, moveP.y, paint);
		float r2 = (float) (Math.pow(moveP.y - lastP.y, 2) + Math.pow(moveP.x
				- lastP.x, 2));
		// The head's base sits 10 px short of the tip, spread ±0.05 rad around the line. A 100 px
		// line gives r = 90 and a half-width of about 4.5 px.
		float r = (float) (Math.pow(r2, 0.5) - 10);
		double alpha = Math.atan2(moveP.y - lastP.y, moveP.x - lastP.x);
		double delta = 0.05;
		ViewPoint p1 = lastP.add((float) (r * Math.cos(alpha - delta)),
				(float) (r * Math.sin(alpha - delta)));
		ViewPoint p2 = lastP.add((float) (r * Math.cos(alpha + delta)),
				(float) (r * Math.sin(alpha + delta)));
		Path path = new Path();
		path.moveTo(moveP.x, moveP.y);
		path.lineTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		canvas.drawPath(path, paint);
		canvas.drawLine(lastP.x, lastP.y, moveP.x, moveP.y, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x, y;
		final int action = ev.getAction();
		// Masking out the pointer-index bits lets secondary pointer down and up events match their
		// cases.
		switch (action & MotionEvent.ACTION_MASK) {
		// 触摸
		case MotionEvent.ACTION_DOWN: {
			if (AtMain.mode == AtMain.CURSORMODE) {
				// 获取X轴位置
				x = ev.getX();
				// 获取Y轴位置
				y = ev.getY();

				// 记录按下位置
				cModeLastX = x;
				cModeLastY = y;

				cModeFirstIndex = ev.getActionIndex();
				// Save the ID of this pointer
				mActivePointerId = ev.getPointerId(0);
			} else if (AtMain.mode == AtMain.PAINTMODE) {
				shapeFlag = true;
				// Each stroke starts from the saved shape, undoing any cycling that a second
				// finger did during the previous stroke.
				AtMain.shape = AtMain.savedShape;
				pModeLastX = ev.getX();
				// Subtracting offsetY matches the canvas translate, so the shape appears under the
				// finger.
				pModeLastY = ev.getY() - offsetY;
				// 初次点
				pModeLastP = new ViewPoint(pModeLastX, pModeLastY);
				// A tap without a move must not reuse the previous stroke's end point.
				pModeMoveP = null;
			} else if (AtMain.mode == AtMain.TEXTMODE) {
				tModeFirstIndex = ev.getActionIndex();
				tModeLastX = ev.getX(tModeFirstIndex);
				tModeLastY = ev.getY(tModeFirstIndex) - offsetY;
			}
			break;
		}
		// 触摸移动
		case MotionEvent.ACTION_MOVE: {
			if (AtMain.mode == AtMain.CURSORMODE) {
				final int pointerIndex = cModeFirstIndex;
				// 获取X轴位置
				x = ev.getX(pointerIndex);
				// 获取Y轴位置
				y = ev.getY(pointerIndex);

				// The pan accumulates the movement between events, and the last position is then
				// updated so the next delta starts from here.
				float dx = x - cModeLastX, dy = y - cModeLastY;
				cModePosX += dx;
				cModePosY += dy;
				// 记录滑动过程中按下点位置
				cModeLastX = x;
				cModeLastY = y;
				if (cModeZoomFlag) {
					float sx = ev.getX(cModeSecondIndex);
					float sy = ev.getY(cModeSecondIndex);
					calZoomR(x, y, sx, sy);
				}
			} else if (AtMain.mode == AtMain.PAINTMODE) {
				x = ev.getX();
				y = ev.getY() - offsetY;
				pModeMoveP = new ViewPoint(x, y);
				float dx = x - pModeLastX, dy = y - pModeLastY;
				// A move beyond 20 px on either axis marks the gesture as drawing, so a second
				// finger then cycles the color instead of the shape.
				if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
					shapeFlag = false;
				}
			} else if (AtMain.mode == AtMain.TEXTMODE) {
				tModeLastX = ev.getX(tModeFirstIndex);
				tModeLastY = ev.getY(tModeFirstIndex) - offsetY;
			}
			invalidate();
			break;
		}
		// 离开
		case MotionEvent.ACTION_UP: {
			if (AtMain.mode == AtMain.PAINTMODE) {
				shapeFlag = true;
				// A shape is committed only if the finger moved over 10 px on some axis and the
				// shape is not TEXTPATH; smaller drags are discarded.
				if (pModeLastP != null && pModeMoveP != null && paint != null
						&& (Math.abs(pModeMoveP.x - pModeLastP.x) > 10 || Math
								.abs(pModeMoveP.y - pModeLastP.y) > 10)
						&& AtMain.shape != AtMain.TEXTPATH) {
					PointPaint pp = new PointPaint(AtMain.shape, pModeLastP,
							pModeMoveP, paint);
					ppList.add(pp);
				}
			}
			break;
		}
		// 触摸取消
		case MotionEvent.ACTION_CANCEL:
			break;
		// 多触点缩放（两点据离放大、缩小）
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (AtMain.mode == AtMain.CURSORMODE) {
				cModeZoomFlag = true;
				firstZoom = true;
				// In mode 0 the second finger's index is kept for calZoomR during later moves.
				cModeSecondIndex = ev.getActionIndex();
				cModeSecondP = new ViewPoint(ev.getX(cModeSecondIndex),
						ev.getY(cModeSecondIndex));
			} else {
				if (AtMain.mode == AtMain.PAINTMODE) {
					if (shapeFlag) {
						// The shape wraps over 0 to 3 (3 becomes 0) and the color over 0 to 7, and
						// the spinners are updated to match.
						AtMain.shape = (++AtMain.shape) % 4;
						AtMain.shapeSpinner.setSelection(AtMain.shape);
					} else {
						AtMain.color = (++AtMain.color) % 8;
						AtMain.colorSpinner.setSelection(AtMain.color);
					}
				}
			}
			break;
		}
		// 多触点缩放（两点据离放大、缩小）
		case MotionEvent.ACTION_POINTER_UP: {
			// Any pointer lifting ends zooming in every mode.
			cModeZoomFlag = false;
			if (AtMain.mode == AtMain.CURSORMODE) {
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
					cModeLastX = ev.getX(newPointerIndex);
					cModeLastY = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);
				}
			}
			break;
		}
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private void calZoomR(float fx, float fy, float sx, float sy) {
		// Only squared distances are compared, so no square root is taken.
		float x = fx - sx;
		float y = fy - sy;
		// The first call of each pinch sets the baseline so that the current scale stays; later
		// calls update just the current distance.
		if (firstZoom) {
			float d = x * x + y * y;
			zoomR[0] = d * zoomR[0] / zoomR[1];
			zoomR[1] = d;
			firstZoom = false;
		} else {
			zoomR[1] = x * x + y * y;
		}

		// If the fingers close to under half the baseline squared distance, the scale snaps back
		// to 1, e.g. baseline 10000 and current 4000 give 10000 / 10000.
		if (zoomR[1] < zoomR[0] / 2f) {
			zoomR[1] = zoomR[0];
		}
	}

	/**
	 * BoardView构建器
	 */
	public static class Builder {

		private Context context;
		private ViewPoint startP, endP;
		private Drawable drawable;

		public Builder(Context context, ViewPoint startP, ViewPoint endP) {
			this.context = context;
			// The given points are wrapped in new ViewPoint objects before being stored.
			this.startP = new ViewPoint(startP);
			this.endP = new ViewPoint(endP);
		}

		public Builder drawable(Drawable drawable) {
			// The drawable must be set before build, because the view's init reads its intrinsic
			// size.
			this.drawable = drawable;
			return this;
		}

		public BoardView2 build() {
			return new BoardView2(this);
		}
	}
}
