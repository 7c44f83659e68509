/*
 * A callback interface with one method that receives a result as a plain Object.
 */
package hr.telleza.android.widget;

public interface ResultListener {
    public void onResult(Object data);
}
