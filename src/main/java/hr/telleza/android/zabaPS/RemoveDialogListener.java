package hr.telleza.android.zabaPS;

import android.content.DialogInterface;

/**
 * Removes the main menu's about dialog (10) once it is answered, so it is built again next time.
 */
final class RemoveDialogListener implements DialogInterface.OnClickListener {

	final MainMenu activity;

	RemoveDialogListener(MainMenu activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(10);
	}
}
