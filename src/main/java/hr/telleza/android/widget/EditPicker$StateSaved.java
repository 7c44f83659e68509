/*
 * A Parcelable that holds the picker's superclass state, its dialog-showing flag and its selected
 * index. All three are written as one Object array through ParcelCodec and read back by position,
 * so indices 0, 1 and 2 must match between writeToParcel and the Parcel constructor.
 */
package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

class EditPicker$StateSaved implements android.os.Parcelable {

	Parcelable superState;

	boolean dialogShowing;

	int selectedIndex;

	public EditPicker$StateSaved(Parcel source) {
		// The casts assume the array layout that writeToParcel produces: superState, then a
		// Boolean, then an Integer.
		Object[] arr = (Object[]) ParcelCodec.readObject(source);
		superState = (Parcelable) arr[0];
		dialogShowing = (Boolean) arr[1];
		selectedIndex = (Integer) arr[2];
	}

	public EditPicker$StateSaved(Parcelable parcelable,
			boolean dialogShowing, int selectedIndex) {
		this.superState = parcelable;
		this.dialogShowing = dialogShowing;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		ParcelCodec.writeObject(dest, new Object[] { superState,
				dialogShowing, selectedIndex });
	}

	public static final Parcelable.Creator CREATOR = new EditPickerStateCreator();
}
