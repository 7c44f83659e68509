package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds EditPicker saved state.
 */
final class EditPickerStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EditPicker.StateSaved(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EditPicker.StateSaved[i];
    }
}
