/*
 * Stores the date chosen in a DatePickerDialog as the picker's selectedDate. It then clears
 * dialogShown, refreshes the text with updateText and finally dismisses the picker's dialog.
 */
package hr.telleza.android.widget;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

final class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateEditPicker picker;

    DatePickerDateSetListener(DateEditPicker parent) {
        this.picker = parent;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as GregorianCalendar expects, so 2 means March. The time is
        // midnight in the default time zone.
        this.picker.selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        this.picker.dialogShown = false;
        this.picker.updateText();
        this.picker.dialog.dismiss();
    }
}
