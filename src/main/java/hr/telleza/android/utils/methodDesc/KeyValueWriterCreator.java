/*
 * Parcelable.Creator behind KeyValueWriter.CREATOR; the rebuilt writer keeps only the header and
 * first data row of the parcelled table.
 */
package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyValueWriterCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new KeyValueWriter(in);
    }

    @Override
    public final Object[] newArray(int size) {
            return new KeyValueWriter[size];
        }
}
