/*
 * A saved-state object that adds the raw amount and the currency after the superclass fields,
 * in the same order in writeToParcel and the Parcel constructor.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class AmountEdit$SavedState extends View.BaseSavedState {
	long rawAmount;

	String currency;

	public AmountEdit$SavedState(Parcelable superState) {
		super(superState);
	}

	private AmountEdit$SavedState(Parcel in) {
		super(in);
		rawAmount = in.readLong();
		currency = in.readString();
	}

	AmountEdit$SavedState(Parcel in, byte marker) {
		// A package-visible entry point for the creator.
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(rawAmount);
		out.writeString(currency);
	}

	public static final Parcelable.Creator CREATOR = new AmountSavedStateCreator();
}
