/*
 * Turns each touch release into a performClick on the touched view. It returns false, so the
 * view's own touch handling still runs.
 */
package hr.telleza.android.widget;

import android.view.MotionEvent;
import android.view.View;

final class PickerTouchListener implements View.OnTouchListener {

	final EditPicker picker;

	PickerTouchListener(EditPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return false;
	}
}
