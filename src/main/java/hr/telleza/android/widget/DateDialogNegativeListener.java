/*
 * Handles the negative button of a DateEditPicker's dialog. It clears dialogShown and dismisses
 * the dialog without touching selectedDate, so the earlier date stays.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

final class DateDialogNegativeListener implements DialogInterface.OnClickListener {
    final DateEditPicker picker;

    DateDialogNegativeListener(DateEditPicker datePicker) {
        this.picker = datePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.picker.dialogShown = false;
        dialog.dismiss();
    }
}
