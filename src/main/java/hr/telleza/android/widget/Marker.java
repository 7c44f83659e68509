package hr.telleza.android.widget;

/**
 * Empty marker interface.
 */
public interface Marker {

}
