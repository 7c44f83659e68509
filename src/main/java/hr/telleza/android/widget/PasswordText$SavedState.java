package hr.telleza.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state carrying the bytes of a PasswordText across recreation.
 */
public class PasswordText$SavedState extends View.BaseSavedState {

    byte[] passwordBytes;

    public PasswordText$SavedState(Parcelable superState) {
        super(superState);
    }

    private PasswordText$SavedState(Parcel in) {
        super(in);
        // The length is read first and sizes the array, matching the order in writeToParcel: int,
        // then bytes.
        passwordBytes = new byte[in.readInt()];
        in.readByteArray(passwordBytes);
    }

    PasswordText$SavedState(Parcel in, byte unused) {
        this(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null array is written with length 0.
        out.writeInt(passwordBytes == null ? 0 : passwordBytes.length);
        out.writeByteArray(passwordBytes);
    }

    public static final Creator CREATOR = new PasswordSavedStateCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
