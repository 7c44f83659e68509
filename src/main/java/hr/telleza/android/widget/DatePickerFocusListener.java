/*
 * Hides the soft keyboard when a DateEditPicker gains focus. Nothing happens on focus loss, or
 * when the input method manager does not report itself active.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DatePickerFocusListener implements View.OnFocusChangeListener {
    final DateEditPicker picker;

    DatePickerFocusListener(DateEditPicker pickerEditText) {
        this.picker = pickerEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // Uses the picker's window token with flags 0, so any keyboard shown for that
                // window is hidden.
                inputMethodManager.hideSoftInputFromWindow(this.picker.getWindowToken(), 0);
            }
        }
    }
}
