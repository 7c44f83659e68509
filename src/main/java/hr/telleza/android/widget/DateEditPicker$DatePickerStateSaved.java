/*
 * A saved-state object that adds the picked date (as milliseconds) and the dialog-shown flag
 * after the superclass fields, in the same order in writeToParcel and the Parcel constructor.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class DateEditPicker$DatePickerStateSaved extends View.BaseSavedState {
	long selectedDate;

	boolean dialogShown;

	public DateEditPicker$DatePickerStateSaved(Parcelable superState) {
		super(superState);
	}

	private DateEditPicker$DatePickerStateSaved(Parcel in) {
		super(in);
		selectedDate = in.readLong();
		dialogShown = in.readInt() != 0;
	}

	DateEditPicker$DatePickerStateSaved(Parcel in, byte marker) {
		// A package-visible entry point for the creator.
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(selectedDate);
		out.writeInt(dialogShown ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new DatePickerStateSavedCreator();
}
