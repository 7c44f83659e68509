/*
 * The default timeout action finishes the activity and logs any exception. Then, unless the
 * activity reports itself locked, it starts the login action with single-top and clear-top, so a
 * login activity already in the task is brought back rather than stacked.
 */
package hr.telleza.android.lock;

import android.content.Intent;
import android.util.Log;

final class TimeoutLogoutListener implements TimeoutListener {
	final SessionLock session;
	
	TimeoutLogoutListener(SessionLock session) {
		this.session = session;
	}
	
	@Override public final void onTimeout() {
		try {
			session.activity.finish();
		} catch (Exception exs) {
			Log.e("LockReceiver", exs.getMessage(), exs);
		}
		
		if (!((Lockable)session.activity).isLocked()) {
			Intent intent = new Intent(session.loginAction);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			session.activity.startActivity(intent);
		}
	}
}
