/*
 * Makes Enter move focus to the next view below the picker, acting when the key is released.
 */
package hr.telleza.android.widget;

import android.view.KeyEvent;
import android.view.View;

final class PickerKeyListener implements View.OnKeyListener {

	final EditPicker picker;

	PickerKeyListener(EditPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean proceed = true;
		// Only an Enter release returns true and is consumed. Every other event, including Enter's
		// key down, returns false so normal handling continues.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

			View focusedView = picker.focusSearch(View.FOCUS_DOWN);
			if (focusedView != null) {
				focusedView.requestFocus();
			}
		} else {
			proceed = false;
		}
		return proceed;
	}
}
