package hr.telleza.android.widget;

/**
 * The type of DirectionSlidingDrawer's scroll listener; it declares no methods.
 */
public interface OnDrawerScrollListener {

}
