package net.altalin.hardware.orientation;

/**
 * Orientation of the device while scanning.
 */
public enum Orientation {
	ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_LEFT, ORIENTATION_LANDSCAPE_RIGHT, ORIENTATION_UNKNOWN;
}
