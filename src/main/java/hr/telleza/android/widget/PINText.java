/*
 * An edit text for PIN entry with no IME input type, a visible cursor and a PinTextFilter as its
 * only filter. Its length comes from pinBytes rather than from the text. pinBytes is saved and
 * restored through PINText$SavedState, and setText empties pinBytes before delegating to the
 * superclass.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

public class PINText extends FontEditText {

	byte[] pinBytes = new byte[0];

	public PINText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public PINText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setInputType(InputType.TYPE_NULL);
		setCursorVisible(true);
		setFilters(new InputFilter[] { new PinTextFilter(this, (byte) 0) });
	}

	@Override
	public Editable getText() {

		return super.getText();
	}

	@Override
	public int length() {
		// Counts the stored bytes, not the characters in the editable.
		return pinBytes.length;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// States of any other type are passed straight to the superclass.
		if (!(state instanceof PINText$SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		PINText$SavedState ss = (PINText$SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Rebuilds the text from the saved bytes; this setText empties pinBytes before the
		// superclass applies the text.
		setText(new String(ss.pinBytes));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		PINText$SavedState ss = new PINText$SavedState(p);

		// The same array reference is stored in the saved state.
		ss.pinBytes = pinBytes;

		return ss;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Emptied first, so every setText starts from an empty byte buffer.
		pinBytes = new byte[0];
		super.setText(text, type);
	}
}
