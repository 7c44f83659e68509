package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for PINText saved state.
 */
final class PinSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PINText.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PINText.SavedState[i];
    }
}
