package hr.telleza.android.widget;

/**
 * Seven named sides or positions, with no fields or behaviour of their own.
 */
public enum Side {

	TOP,
	LEFT,
	BOTTOM,
	RIGHT,
	FRONT,
	BACK,
	CENTER;
}
