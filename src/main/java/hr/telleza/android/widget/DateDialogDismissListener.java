/*
 * Clears the DateEditPicker's dialogShown flag whenever its dialog is dismissed, whatever closed
 * it. The selected date and the text are left as they are.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

final class DateDialogDismissListener implements DialogInterface.OnDismissListener {
    final DateEditPicker picker;

    DateDialogDismissListener(DateEditPicker datePicker) {
        this.picker = datePicker;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.picker.dialogShown = false;
    }
}
