/*
 * Lets Android recreate VersionInfo from a Parcel through the marker overload, because the plain
 * parcel constructor is private, and allocate typed arrays.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new VersionInfo(parcel, (byte) 0);
    }

    public final Object[] newArray(int i) {
        return new VersionInfo[i];
    }
}
