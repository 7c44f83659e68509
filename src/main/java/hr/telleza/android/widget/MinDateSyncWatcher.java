/*
 * Keeps one DateEditPicker's minimum date equal to another's current date. After any watched text
 * change, it copies source.getDate() into target.setMinDate when the two differ.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class MinDateSyncWatcher implements TextWatcher {

    final DateEditPicker target;
    final DateEditPicker source;

    MinDateSyncWatcher(DateEditPicker target, DateEditPicker source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // The != test skips setMinDate when both calls already return the same value, so unchanged
        // text does not cause a repeat update.
        if (this.target.getMinDate() != this.source.getDate()) {
            this.target.setMinDate(this.source.getDate());
        }
    }
}
