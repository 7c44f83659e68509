/*
 * Calls the owner's fire() for every message it gets, whatever its code, while holding the owner's
 * lock.
 */
package hr.telleza.android.lock;

import android.os.Handler;
import android.os.Message;

final class TimerHandler extends Handler {
	final InactivityTimer owner;
	
	TimerHandler(InactivityTimer owner) {
		this.owner = owner;
	}
	
	@Override public final void handleMessage(Message msg) {
		synchronized(owner) {
			owner.fire();
		}
	}
}
