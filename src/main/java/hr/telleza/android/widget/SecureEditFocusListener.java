/*
 * Hides the soft keyboard each time a SecureEditText gains focus, but only if the input method
 * manager reports itself active. Losing focus leaves the keyboard alone.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SecureEditFocusListener implements View.OnFocusChangeListener {
    final SecureEditText edit;

    SecureEditFocusListener(SecureEditText editText) {
        this.edit = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // Uses the edit's window token with flags 0, so any keyboard shown for that window
                // is hidden.
                inputMethodManager.hideSoftInputFromWindow(this.edit.getWindowToken(), 0);
            }
        }
    }
}
