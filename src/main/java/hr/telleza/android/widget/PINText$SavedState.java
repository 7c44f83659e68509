/*
 * A saved-state object that adds pinBytes after the superclass fields. writeToParcel writes the
 * length as an int, then the array. The Parcel constructor reads that length, sizes an array from
 * it and fills it, so the two orders must match.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class PINText$SavedState extends View.BaseSavedState {
	byte[] pinBytes;

	public PINText$SavedState(Parcelable superState) {
		super(superState);
	}

	private PINText$SavedState(Parcel in) {
		super(in);
		pinBytes = new byte[in.readInt()];
		in.readByteArray(pinBytes);

	}

	PINText$SavedState(Parcel in, byte marker) {
		// A package-visible entry point for the creator, which cannot reach the private Parcel
		// constructor.
		this(in);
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

	public static final Parcelable.Creator CREATOR = new PinSavedStateCreator();
}
