/*
 * The type of DirectionSlidingDrawer's close listener; it declares no methods.
 */
package hr.telleza.android.widget;

public interface OnDrawerCloseListener {}
