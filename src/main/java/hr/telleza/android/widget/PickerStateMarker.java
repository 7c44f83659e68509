/*
 * Declares an empty public interface that adds a type and no methods.
 */
package hr.telleza.android.widget;

public interface PickerStateMarker {}
