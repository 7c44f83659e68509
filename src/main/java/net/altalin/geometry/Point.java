package net.altalin.geometry;

/**
 * A point, in view pixels or, from the recognizer, as a fraction of the frame.
 */
public final class Point {
	final float x;
	final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
