/*
 * Called by TimeoutReceiver when a session timeout broadcast arrives.
 */
package hr.telleza.android.lock;

public interface TimeoutListener {
	void onTimeout();
}
