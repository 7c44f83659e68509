package net.altalin.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Four-cornered frame drawn over the camera preview, with a colour and a frame state.
 */
public final class Quadrilateral {

	/** colour of frames that have not been given one */
	public static int defaultColor = 0xFFFFFFFF;

	final Point upperLeft, upperRight, lowerRight, lowerLeft;
	private int color = defaultColor;
	private int state = 0;
	private boolean isDefault = false;

	public Quadrilateral(int top, int bottom, int left, int right) {
		this(new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom));
	}

	Quadrilateral(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft) {
		this.upperLeft = upperLeft;
		this.upperRight = upperRight;
		this.lowerRight = lowerRight;
		this.lowerLeft = lowerLeft;
	}

	/**
	 * Builds the frame from the recognizer's corner points, given as fractions of the frame, in a
	 * view of the given size.
	 */
	public static Quadrilateral fromPoints(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft, int viewWidth, int viewHeight) {
		return new Quadrilateral(scale(upperLeft, viewWidth, viewHeight), scale(upperRight, viewWidth, viewHeight),
				scale(lowerRight, viewWidth, viewHeight), scale(lowerLeft, viewWidth, viewHeight));
	}

	private static Point scale(Point point, int width, int height) {
		return new Point(point.x * width, point.y * height);
	}

	/** Marks this frame as the default (centred) frame. */
	public void markAsDefault() {
		isDefault = true;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * @return true if this frame is the rectangle with the given bounds
	 */
	public boolean matchesBounds(int top, int bottom, int left, int right) {
		return upperLeft.x == left && upperLeft.y == top && upperRight.x == right && upperRight.y == top
				&& lowerRight.x == right && lowerRight.y == bottom && lowerLeft.x == left && lowerLeft.y == bottom;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Quadrilateral copy() {
		Quadrilateral copy = new Quadrilateral(upperLeft, upperRight, lowerRight, lowerLeft);
		copy.color = color;
		copy.state = state;
		copy.isDefault = isDefault;
		return copy;
	}

	/**
	 * @return the smallest rectangle that holds the frame
	 */
	public RectF getBounds() {
		return new RectF(Math.min(upperLeft.x, lowerLeft.x), Math.min(upperLeft.y, upperRight.y),
				Math.max(upperRight.x, lowerRight.x), Math.max(lowerLeft.y, lowerRight.y));
	}

	/**
	 * Draws the frame's four edges with the frame's colour.
	 */
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		canvas.drawLines(new float[] { upperLeft.x, upperLeft.y, upperRight.x, upperRight.y, upperRight.x, upperRight.y, lowerRight.x, lowerRight.y,
				lowerRight.x, lowerRight.y, lowerLeft.x, lowerLeft.y, lowerLeft.x, lowerLeft.y, upperLeft.x, upperLeft.y }, paint);
	}
}
