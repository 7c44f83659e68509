/*
 * Forwards every click on the view it is attached to to the picker's onPickerClicked.
 */
package hr.telleza.android.widget;

import android.view.View;

final class PickerClickListener implements View.OnClickListener {

	final EditPicker picker;

	PickerClickListener(EditPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		picker.onPickerClicked();
	}
}
