package hr.telleza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the confirmation dialog of the activation and login screens.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * The token reset confirmation: confirming clears the session and the activation, then opens
	 * login, which hands on to activation. The listener, when given, answers the cancel button.
	 */
	public static Dialog createConfirmDialog(Activity activity, DialogInterface.OnClickListener listener, String message) {
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.g)
			.setMessage(message)
			.setPositiveButton(R.string.d, new ResetTokenListener(activity))
			.setNegativeButton(R.string.b, listener)
			.create();
	}
}
