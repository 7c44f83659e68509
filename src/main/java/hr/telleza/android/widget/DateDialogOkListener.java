package hr.telleza.android.widget;

import android.content.DialogInterface;

import java.util.GregorianCalendar;

/**
 * Builds the selected date from the dialog's date parts when OK is pressed.
 */
final class DateDialogOkListener implements DialogInterface.OnClickListener {
    final DateEditPicker picker;
    final DateParts parts;

    DateDialogOkListener(DateEditPicker datePicker, DateParts picker) {
        this.picker = datePicker;
        this.parts = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The month from the parts is used as given, as a zero-based month.
        this.picker.selectedDate = new GregorianCalendar(parts.getSelectedYear(), parts.getSelectedMonth(), parts.getSelectedDay()).getTime();
        this.picker.dialogShown = false;
        this.picker.updateText();
        dialog.dismiss();
    }
}
