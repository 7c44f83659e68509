/*
 * Runnable that starts a RemoteCallTask built with (byte) 0 on the application's remote channel,
 * read from the field when run executes rather than when the runnable is posted.
 */
package hr.telleza.android;

import hr.telleza.android.remoting.RemotingChannel;

final class TokenRefreshRunnable implements Runnable {
		
	final ApplicationProxy app;
	
	TokenRefreshRunnable(ApplicationProxy app) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		new RemoteCallTask((byte) 0).execute(new RemotingChannel[]{app.remoteService});
	}
	
}
