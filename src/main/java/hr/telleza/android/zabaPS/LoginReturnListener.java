package hr.telleza.android.zabaPS;

import android.content.DialogInterface;

/**
 * Closes a screen and returns to login when its error dialog is confirmed.
 */
final class LoginReturnListener implements DialogInterface.OnClickListener {

	final ZabaPSRootActivity activity;

	LoginReturnListener(ZabaPSRootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
		activity.goBackToLogin();
	}
}
