package net.altalin.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pairs of points, given as fractions of the frame, that form the lines of the document outline.
 */
public final class PointSet {
	private final float[] points;

	public PointSet(float[] points, int width, int height) {
		this.points = new float[points.length];
		for (int i = 0; i < points.length; i++) {
			this.points[i] = points[i] * (i % 2 == 0 ? width : height);
		}
	}

	/**
	 * Draws the lines with the line paint and a square of the given size on each point with the
	 * point paint.
	 */
	public void draw(Canvas canvas, Paint linePaint, Paint pointPaint, int border) {
		canvas.drawLines(points, linePaint);
		for (int i = 0; i + 1 < points.length; i += 2) {
			canvas.drawRect(points[i] - border / 2f, points[i + 1] - border / 2f, points[i] + border / 2f, points[i + 1] + border / 2f, pointPaint);
		}
	}
}
