package hr.telleza.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Makes the source picker's date the minimum date of the target.
 */
final class DateSyncWatcher implements TextWatcher {

    final DateEditPicker target;
    final DateEditPicker source;

    DateSyncWatcher(DateEditPicker from, DateEditPicker to) {
        this.target = from;
        this.source = to;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // The comparison avoids calling setMinDate when the value is the same reference.
        if (this.target.getMinDate() != this.source.getDate()) {
            this.target.setMinDate(this.source.getDate());
        }
    }
}
