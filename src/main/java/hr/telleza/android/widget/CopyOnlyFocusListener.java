/*
 * Hides the soft keyboard whenever a CopyOnlyEditText gains focus, but only when the input method
 * manager reports itself active. Losing focus does nothing.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CopyOnlyFocusListener implements View.OnFocusChangeListener {
    final CopyOnlyEditText edit;

    CopyOnlyFocusListener(CopyOnlyEditText editText) {
        this.edit = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // Flags 0 set no hide condition, so the keyboard is hidden whether it was shown
                // explicitly or implicitly.
                inputMethodManager.hideSoftInputFromWindow(this.edit.getWindowToken(), 0);
            }
        }
    }
}
