/*
 * Turns each finger lift on a DateEditPicker into performClick, which reaches the view's click
 * listener. Returning false lets the touch continue through normal handling as well.
 */
package hr.telleza.android.widget;

import android.view.MotionEvent;
import android.view.View;

final class DatePickerTouchListener implements View.OnTouchListener {
    final DateEditPicker picker;

    DatePickerTouchListener(DateEditPicker pickerEditText) {
        this.picker = pickerEditText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return false;
    }
}
