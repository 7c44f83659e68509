/*
 * Notified by InactivityTimer.fire() after its broadcast has been sent.
 */
package hr.telleza.android.lock;

public interface TimerCallback {
	void onInactive();
}
