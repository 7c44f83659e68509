/*
 * Watches an AmountEdit's text and calls its onTextCleared only once a change leaves the text
 * empty. The before and during callbacks do nothing.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountEditWatcher implements TextWatcher {
    final AmountEdit edit;

    AmountEditWatcher(AmountEdit edit) {
        this.edit = edit;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the final length is checked, so any change ending at length zero, whether typed or
        // set in code, reaches onTextCleared.
        if (s.length() == 0) {
            this.edit.onTextCleared();
        }
    }
}
