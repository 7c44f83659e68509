/*
 * Forwards '.EVENT_ON_TIMEOUT' broadcasts to whichever listener the session holds when one
 * arrives, default or supplied.
 */
package hr.telleza.android.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeoutReceiver extends BroadcastReceiver {
	final SessionLock session;
	
	TimeoutReceiver(SessionLock session) {
		this.session = session;
	}
	
	@Override public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(".EVENT_ON_TIMEOUT")) {
			session.listener.onTimeout();
		}
	}
}
