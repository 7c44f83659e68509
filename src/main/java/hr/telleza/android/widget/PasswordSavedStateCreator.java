package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for PasswordText saved state.
 */
final class PasswordSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PasswordText.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PasswordText.SavedState[i];
    }
}
