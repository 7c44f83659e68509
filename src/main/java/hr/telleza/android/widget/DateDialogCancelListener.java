/*
 * When a DateEditPicker's dialog is cancelled, this clears the picker's dialogShown flag and
 * dismisses the dialog. Unlike the date-set handler, it leaves selectedDate unchanged.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

final class DateDialogCancelListener implements DialogInterface.OnCancelListener {
    final DateEditPicker picker;

    DateDialogCancelListener(DateEditPicker datePicker) {
        this.picker = datePicker;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.picker.dialogShown = false;
        dialog.dismiss();
    }
}
