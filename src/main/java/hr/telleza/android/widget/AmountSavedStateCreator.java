package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AmountEdit saved state.
 */
final class AmountSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AmountEdit.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AmountEdit.SavedState[i];
    }
}
