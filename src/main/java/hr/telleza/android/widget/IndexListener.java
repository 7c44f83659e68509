/*
 * A callback interface with one method that receives a selected index as an int.
 */
package hr.telleza.android.widget;

public interface IndexListener {
    public void onSelected(int index);
}
