/*
 * Uncaught exception handler that looks for the application's fatal exception class anywhere in
 * the cause chain. On a match it logs the exception, schedules the LOGIN action intent about one
 * second later through AlarmManager, and ends the process with status 2. Otherwise it hands the
 * exception to the handler that was saved in onCreate.
 */
package hr.telleza.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

/**
 * Custom application exception handler. It will handle certain exception classes.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Application proxy
	 */
	final ApplicationProxy app;
	
	/**
	 * Creates new instance of crash handler.
	 * @param app Application proxy.
	 */
	CrashHandler(ApplicationProxy app) {
		this.app = app;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// With no fatal class set, every exception goes to the previous handler.
		if(this.app.fatalExceptionClass != null) {
			Throwable current = ex; 
			// Walks the exception and then each cause in turn until getCause returns null.
			while(current != null) {
				if(this.app.fatalExceptionClass.isInstance(current)) {
					Log.e(this.app.fatalExceptionClass.getSimpleName(), current.getMessage(), current);
					AlarmManager mgr = (AlarmManager)this.app.getSystemService(Activity.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, 
							PendingIntent.getActivity(this.app.getBaseContext(), 0, 
									new Intent("hr.telleza.android.zabaPS.action.LOGIN"), 
									0));
					System.exit(2);
					return;
				}
				current = current.getCause();
			}
		}
		this.app.previousExceptionHandler.uncaughtException(thread, ex);
		return;
	}

}
