/*
 * Lets Android recreate OpenResponse objects from a Parcel through the parcel constructor, and
 * allocate typed OpenResponse arrays.
 */
package hr.telleza.android.remoting.open;

import android.os.Parcel;
import android.os.Parcelable;

final class OpenResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new OpenResponse(parcel);
    }

    public final Object[] newArray(int i) {
        return new OpenResponse[i];
    }
}
