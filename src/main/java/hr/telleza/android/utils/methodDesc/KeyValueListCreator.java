/*
 * Parcelable.Creator behind KeyValueList.CREATOR: createFromParcel passes the Parcel to
 * KeyValueList's Parcel constructor, which reads the whole table with ParcelCodec, and newArray
 * allocates typed arrays.
 */
package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

/**
* Deserijalizacija KeyValueList iz Parcela
**/
final class KeyValueListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new KeyValueList(in);
    }

    @Override
    public final Object[] newArray(int size) {
            return new KeyValueList[size];
        }
}
