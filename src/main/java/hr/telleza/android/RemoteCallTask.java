package hr.telleza.android;

import android.os.AsyncTask;

import hr.telleza.android.remoting.RemotingChannel;

/**
 * Closes the channel passed as the first argument on a background thread; there are no progress
 * updates and the result is always null.
 */
final class RemoteCallTask extends AsyncTask<RemotingChannel, Integer, Void> {
	private RemoteCallTask() {
	};

	RemoteCallTask(byte unused) {
		this();
	};

	/**
	 * Only channels[0] is closed and any further channels are ignored. Calling with no arguments throws
	 * inside the try, so the error is swallowed.
	 */
	private static Void closeChannel(RemotingChannel... channels) {
		try {
			channels[0].close();
		} catch(Exception ex) {
			// failures are ignored
		}
		return null;
	};
	
	@Override
	protected final Void doInBackground(RemotingChannel... channels) {
		return closeChannel(channels);
	};
};
