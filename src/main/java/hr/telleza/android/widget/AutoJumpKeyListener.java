/*
 * Wraps an AutoJumpFocusEdit's original KeyListener and forwards each call to it when one is
 * present, adding focus jumps on top. On key-up, a non-delete key seen with the text at maxLength
 * moves focus to the view with the edit's next-focus id. On key-down, a delete in a field already
 * counted as empty moves focus to the previous-focus id. Either jump makes the event count as
 * handled.
 */
package hr.telleza.android.widget;

import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class AutoJumpKeyListener implements KeyListener {
    /**
     * The wrapped edit. Its originalListener, empty flag, maxLength and focus ids drive every
     * method here.
     */
    final AutoJumpFocusEdit autoJumpEdit;

    AutoJumpKeyListener(AutoJumpFocusEdit editText) {
        this.autoJumpEdit = editText;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        if (this.autoJumpEdit.originalListener != null) {
            this.autoJumpEdit.originalListener.clearMetaKeyState(view, content, states);
        }
    }

    @Override
    public final int getInputType() {
        // With no wrapped listener the input type is TYPE_NULL.
        return this.autoJumpEdit.originalListener != null ? this.autoJumpEdit.originalListener.getInputType() : InputType.TYPE_NULL;
    }

    @Override
    public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        boolean ret = false;
        // Captured before forwarding, because the wrapped listener may delete the last character
        // during this call. The check therefore uses the state from before this key.
        boolean before = this.autoJumpEdit.empty;

        if (this.autoJumpEdit.originalListener != null) {
            ret = this.autoJumpEdit.originalListener.onKeyDown(view, text, keyCode, event);
        }

        Log.d("AUTO_JUMP_FOCUS_EDIT", "onKeyDown keyCode=" + keyCode + " length=" + text.length());

        // All three must hold: the field counted as empty before the key, the key is delete, and
        // the text is empty now.
        if (before && KeyEvent.KEYCODE_DEL == keyCode && text.length() == 0) {
            View target = null;
            View root = this.autoJumpEdit.getRootView();
            int nextViewId = this.autoJumpEdit.getPreviousFocusId();
            // -1 means there is no previous-focus id, so nothing is looked up and the result stays
            // the wrapped listener's.
            if (nextViewId != -1) {
                target = root.findViewById(nextViewId);
            }
            // The id may not exist under this root view. In that case focus stays where it is and
            // ret keeps the wrapped listener's value.
            if (target != null) {
                target.requestFocus();
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public final boolean onKeyOther(View view, Editable content, KeyEvent event) {
        // Without a wrapped listener, other key events are left unhandled.
        return this.autoJumpEdit.originalListener != null ? this.autoJumpEdit.originalListener.onKeyOther(view, content, event) : false;
    }

    @Override
    public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        boolean ret = false;

        if (this.autoJumpEdit.originalListener != null) {
            ret = this.autoJumpEdit.originalListener.onKeyUp(view, text, keyCode, event);
        }

        Log.d("AUTO_JUMP_FOCUS_EDIT", "onKeyUp keyCode=" + keyCode + " length=" + text.length());

        // Example: with maxLength 4, a key-up seen at length 4 jumps focus forward, but lengths 3
        // or 5 do not. Delete never jumps forward. Any non-delete key counts, even one that added
        // no character.
        if (KeyEvent.KEYCODE_DEL != keyCode && this.autoJumpEdit.maxLength == text.length()) {
            int nextViewId;
            View target = null;
            View root = this.autoJumpEdit.getRootView();
            nextViewId = this.autoJumpEdit.getNextFocusId();
            if (nextViewId != -1) {
                target = root.findViewById(nextViewId);
            }
            if (target != null) {
                target.requestFocus();
                ret = true;
            }
        }
        return ret;
    }
}
