/*
 * Declares a marker interface with no methods and no behavior.
 */
package hr.telleza.android.widget;

public interface EditTag {}
