/*
 * After storing the picked row, the handler clears the dialog flag, refreshes the text and
 * dismisses the dialog, in that order. Only then is the optional selectionListener told the new
 * value.
 */
package hr.telleza.android.widget;

import android.content.DialogInterface;

/**
 * Row-pick handler for an EditPicker's dialog; the clicked position becomes the selected index.
 */
final class EditPickerItemListener implements DialogInterface.OnClickListener {
    final EditPicker picker;

    EditPickerItemListener(EditPicker parent) {
        this.picker = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.picker.selectedIndex = which;
        this.picker.dialogShowing = false;
        this.picker.updateText();
        dialog.dismiss();
        // No listener is required. When one is set, it receives getSelectedValue() for the index
        // just stored, after updateText has run.
        if (this.picker.selectionListener != null) {
            this.picker.selectionListener.onResult(this.picker.getSelectedValue());
        }
    }
}
