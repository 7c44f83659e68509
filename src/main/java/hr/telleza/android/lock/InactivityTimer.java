/*
 * Tracks user inactivity and, on timeout, sends a local broadcast with the given action and calls
 * the callback, at most once until it is re-armed. A TimerHandler message delayed by timeoutMillis
 * triggers fire(), and a ScreenStateReceiver registered on the application context checks the
 * elapsed time when the screen comes back on.
 */
package hr.telleza.android.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import java.util.concurrent.TimeUnit;

public final class InactivityTimer {
	private final Context context;
	private String action = null;
	long timeoutMillis;
	long lastActivity;
	
	private TimerCallback callback = null;
	private Handler handler = null;
	private BroadcastReceiver receiver = null;
	
	boolean screenOff = false;
	private boolean timedOut = false;
	
	public InactivityTimer(Context context, String action, TimerCallback callback) {
		this.context = context.getApplicationContext();
		// Fixed at three minutes; ScreenStateReceiver reads this and lastActivity directly.
		this.timeoutMillis = TimeUnit.MINUTES.toMillis(3);
		this.action = action;
		this.callback = callback;
		this.lastActivity = SystemClock.elapsedRealtime();
		
		handler = new TimerHandler(this);
		receiver = new ScreenStateReceiver(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		this.context.registerReceiver(receiver, filter);
	}
	
	/**
	 * The timedOut flag makes repeated triggers from the handler and the screen receiver fire only
	 * once.
	 */
	protected synchronized final void fire() {
		if (!timedOut) {
			timedOut = true;
			Intent intent = new Intent(action);
			
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
			if (callback != null) {
				callback.onInactive();
			}
		}
	}
	
	public final void resetTimer() {
		synchronized (this) { timedOut = false; }
		
		lastActivity = SystemClock.elapsedRealtime();
		handler.removeMessages(12345);
		handler.sendEmptyMessageDelayed(12345, timeoutMillis);
	}
	
	/**
	 * Removes the pending timeout without scheduling a new one, so no message fires until
	 * resetTimer or expireNow runs.
	 */
	public final void markActivity() {
		lastActivity = SystemClock.elapsedRealtime();
		handler.removeMessages(12345);
	}
	
	public final void expireNow() {
		synchronized (this) { timedOut = false; }
		
		handler.removeMessages(12345);
		handler.sendEmptyMessage(12345);
	}
}
