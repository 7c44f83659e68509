/*
 * A KeyListener for CopyOnlyEditText that reports TYPE_NULL and consumes every non-system key
 * without touching the text. System keys such as back or volume are reported unhandled, so their
 * normal handling still runs.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

final class CopyOnlyKeyListener implements KeyListener {
    final CopyOnlyEditText edit;

    CopyOnlyKeyListener(CopyOnlyEditText editText) {
        this.edit = editText;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
    }

    @Override
    public final int getInputType() {
        // TYPE_NULL means the field takes no typed text.
        return InputType.TYPE_NULL;
    }

    @Override
    public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // isSystem is true for keys like home, back, menu and volume, and false is returned for
        // exactly those.
        return !event.isSystem();
    }

    @Override
    public final boolean onKeyOther(View view, Editable content, KeyEvent event) {
        return !event.isSystem();
    }

    @Override
    public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return !event.isSystem();
    }

}
