package hr.telleza.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Resets the token: the vault, its files and the activation flags are removed, and login opens
 * again.
 */
final class ResetTokenListener implements DialogInterface.OnClickListener {

	final Activity activity;

	ResetTokenListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((SessionManager) activity.getApplication()).clearSession();
		final Intent intent = new Intent("hr.telleza.android.zabaPS.action.LOGIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
