/*
 * Ties an activity to timeout broadcasts: when '.EVENT_ON_TIMEOUT' arrives through
 * LocalBroadcastManager, TimeoutReceiver calls the listener, which by default finishes the
 * activity and opens the login action. The receiver stays registered until unregister() is called.
 */
package hr.telleza.android.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public final class SessionLock {
	Activity activity;
	String loginAction;
	
	TimeoutListener listener = new TimeoutLogoutListener(this);
	BroadcastReceiver timeoutReceiver = new TimeoutReceiver(this);
	
	private SessionLock(Activity aActivity, TimeoutListener aListener, String aLoginAction) {
		// Without a custom listener, the default TimeoutLogoutListener casts the activity to
		// Lockable, so that case is rejected here.
		if (!(aActivity instanceof Lockable) && aListener == null) {
			throw new RuntimeException("Activity must implement PauseActivityInterface!!!!");
		}
		
		this.activity = aActivity;
		this.loginAction = aLoginAction;
		
		// The field initializer has already set the default listener; a supplied one replaces it.
		if (aListener != null) listener = aListener;
		
		LocalBroadcastManager.getInstance(aActivity).registerReceiver(timeoutReceiver, new IntentFilter(".EVENT_ON_TIMEOUT"));
	}
	
	public static SessionLock create(Activity aActivity, TimeoutListener listener) {
		return (new SessionLock(aActivity, listener, "hr.telleza.android.zabaPS.action.LOGIN"));
	}
	
	public static SessionLock create(Lockable lockable) {
		if (!(lockable instanceof Activity)) {
			throw new RuntimeException("LockReceiver can only be wrap around Activity!");
		}
		
		return (new SessionLock((Activity)lockable, null, "hr.telleza.android.zabaPS.action.LOGIN"));
	}
	
	public final void unregister() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(timeoutReceiver);
	}
}
