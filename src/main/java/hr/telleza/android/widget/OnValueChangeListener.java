package hr.telleza.android.widget;

/**
 * The type of NumberRangeEdit's value listener; it declares no members.
 */
public interface OnValueChangeListener {}
