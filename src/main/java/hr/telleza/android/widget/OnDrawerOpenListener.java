/*
 * The type of DirectionSlidingDrawer's open listener; it declares no methods.
 */
package hr.telleza.android.widget;

public interface OnDrawerOpenListener {}
