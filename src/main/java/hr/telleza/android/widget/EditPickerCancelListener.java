/*
 * When an EditPicker's dialog is cancelled, this clears dialogShowing and dismisses the dialog.
 * selectedIndex stays unchanged and no selection listener is called.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

final class EditPickerCancelListener implements DialogInterface.OnCancelListener {
    final EditPicker picker;

    EditPickerCancelListener(EditPicker parent) {
        this.picker = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.picker.dialogShowing = false;
        dialog.dismiss();
    }
}
