/*
 * Keeps one DateEditPicker's maximum date equal to another's current date. After any watched text
 * change, it copies source.getDate() into target.setMaxDate when the two differ.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class MaxDateSyncWatcher implements TextWatcher {

    final DateEditPicker target;
    final DateEditPicker source;

    MaxDateSyncWatcher(DateEditPicker target, DateEditPicker source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // The != test skips setMaxDate when both calls already return the same value, so unchanged
        // text does not cause a repeat update.
        if (this.target.getMaxDate() != this.source.getDate()) {
            this.target.setMaxDate(this.source.getDate());
        }
    }
}
