package hr.telleza.android.widget;

import android.content.DialogInterface;

import java.util.GregorianCalendar;

/**
 * Builds the selected date from the dialog's picked year, month and day when OK is pressed.
 */
final class DateDialogOkListener implements DialogInterface.OnClickListener {
    final DateEditPicker picker;
    final RangeDatePickerDialog pickerDialog;

    DateDialogOkListener(DateEditPicker datePicker, RangeDatePickerDialog pickerDialog) {
        this.picker = datePicker;
        this.pickerDialog = pickerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The month from the dialog is used as given, as a zero-based month.
        this.picker.selectedDate = new GregorianCalendar(pickerDialog.getSelectedYear(), pickerDialog.getSelectedMonth(), pickerDialog.getSelectedDay()).getTime();
        this.picker.dialogShown = false;
        this.picker.updateText();
        dialog.dismiss();
    }
}
