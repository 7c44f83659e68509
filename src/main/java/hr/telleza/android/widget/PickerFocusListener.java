/*
 * Calls the picker's onPickerFocused only when the view gains focus, and ignores losing focus.
 */
package hr.telleza.android.widget;

import android.view.View;

final class PickerFocusListener implements View.OnFocusChangeListener {

	final EditPicker picker;

	PickerFocusListener(EditPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			picker.onPickerFocused();
		}
	}
}
