/*
 * Opens the DateEditPicker's dialog through showPickerDialog on any click of the view this
 * listener is attached to.
 */
package hr.telleza.android.widget;

import android.view.View;

final class DatePickerClickListener implements View.OnClickListener {
    final DateEditPicker picker;

    DatePickerClickListener(DateEditPicker parent) {
        this.picker = parent;
    }

    @Override
    public final void onClick(View v) {
        this.picker.showPickerDialog();
    }
}
