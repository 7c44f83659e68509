/*
 * An edit text for PIN entry with no IME input type, a visible cursor and a PinTextFilter as its
 * only filter. Its length comes from pinBytes rather than from the text. pinBytes is saved and
 * restored through SavedState, and setText empties pinBytes before delegating to the
 * superclass.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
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
		setFilters(new InputFilter[] { new PinTextFilter(this) });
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
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Rebuilds the text from the saved bytes; this setText empties pinBytes before the
		// superclass applies the text.
		setText(new String(ss.pinBytes));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());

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

	/*
	 * A saved-state object that adds pinBytes after the superclass fields. writeToParcel writes the
	 * length as an int, then the array. The Parcel constructor reads that length, sizes an array from
	 * it and fills it, so the two orders must match.
	 */
	public static class SavedState extends View.BaseSavedState {
		byte[] pinBytes;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			pinBytes = new byte[in.readInt()];
			in.readByteArray(pinBytes);

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// A null array is written as length 0.
			out.writeInt(pinBytes == null ? 0 : pinBytes.length);
			out.writeByteArray(pinBytes);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public final Object createFromParcel(Parcel parcel) {
				return new SavedState(parcel);
			}

			@Override
			public final Object[] newArray(int i) {
				return new SavedState[i];
			}
		};
	}
}
