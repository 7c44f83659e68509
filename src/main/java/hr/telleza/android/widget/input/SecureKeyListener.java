/*
 * Key listener that reports no input type and claims every non-system key event on down, up and
 * other actions without touching the text. System keys return false and fall through to default
 * handling.
 */
package hr.telleza.android.widget.input;

import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class SecureKeyListener implements KeyListener {
	/**
	 * No meta key state is tracked, so there is nothing to clear.
	 */
	@Override
	public final void clearMetaKeyState(View view, Editable content,
			int states) {
	}

	@Override
	public final int getInputType() {
		// TYPE_NULL tells the input method framework that the content is not ordinary editable
		// text.
		return InputType.TYPE_NULL;
	}

	@Override
	public final boolean onKeyDown(View view, Editable text, int keyCode,
			KeyEvent event) {
		return !event.isSystem();
	}

	@Override
	public final boolean onKeyOther(View view, Editable text,
			KeyEvent event) {
		return !event.isSystem();
	}

	@Override
	public final boolean onKeyUp(View view, Editable text, int keyCode,
			KeyEvent event) {
		return !event.isSystem();
	}
}
