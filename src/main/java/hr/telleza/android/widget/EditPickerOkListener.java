package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * Dialog OK handler for an EditPicker; the clicked position becomes the selected index.
 */
final class EditPickerOkListener implements DialogInterface.OnClickListener {
    final EditPicker picker;

    EditPickerOkListener(EditPicker parent) {
        this.picker = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.picker.selectedIndex = which;
        this.picker.dialogShowing = false;
        // Text is refreshed before the listener runs, so onResult sees the widget already updated.
        this.picker.updateText();
        dialog.dismiss();
        if (this.picker.selectionListener != null) {
            this.picker.selectionListener.onResult(this.picker.getSelectedValue());
        }
    }
}
