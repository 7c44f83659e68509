/*
 * Rebuilds DateEditPicker.DatePickerStateSaved objects from a Parcel and creates typed arrays of
 * them, as Parcelable.Creator requires.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class DatePickerStateSavedCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new DateEditPicker.DatePickerStateSaved(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new DateEditPicker.DatePickerStateSaved[size];
	}
}
