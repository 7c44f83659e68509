/*
 * Parcelable.Creator behind KeyValueRow.CREATOR: rebuilds a row from its parcelled row index
 * followed by its whole list, and allocates typed row arrays.
 */
package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyValueRowCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new KeyValueRow(in);
    }

    @Override
    public final Object[] newArray(int size) {
            return new KeyValueRow[size];
        }
}
