/*
 * Fires the owner's timeout when the screen turns back on after being off and more than
 * timeoutMillis of elapsedRealtime have passed since lastActivity, because the handler's delay
 * runs on uptime, which stops while the device sleeps.
 */
package hr.telleza.android.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

final class ScreenStateReceiver extends BroadcastReceiver {
	final InactivityTimer owner;
	ScreenStateReceiver(InactivityTimer owner) {
		this.owner = owner;
	}
	
	@Override public final void onReceive(Context context, Intent intent) {
		synchronized (owner) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				owner.screenOff = true;
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && owner.screenOff) {
				owner.screenOff = false;
				if (owner.lastActivity != -1 && SystemClock.elapsedRealtime() > owner.lastActivity + owner.timeoutMillis) {
					owner.fire();
				}
			}
		}
	}
}
