package net.altalin.geometry;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;

/**
 * Animates a frame's corners and colour from one frame to another.
 */
public final class QuadrilateralEvaluator implements TypeEvaluator<Quadrilateral> {
	private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

	@Override
	public Quadrilateral evaluate(float fraction, Quadrilateral start, Quadrilateral end) {
		Quadrilateral frame = new Quadrilateral(point(fraction, start.upperLeft, end.upperLeft), point(fraction, start.upperRight, end.upperRight),
				point(fraction, start.lowerRight, end.lowerRight), point(fraction, start.lowerLeft, end.lowerLeft));
		frame.setColor((Integer) colorEvaluator.evaluate(fraction, start.getColor(), end.getColor()));
		frame.setState(end.getState());
		// only a finished animation towards the default frame yields a default frame
		if (fraction >= 1f && end.isDefault()) {
			frame.markAsDefault();
		}
		return frame;
	}

	private static Point point(float fraction, Point start, Point end) {
		return new Point(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
	}
}
