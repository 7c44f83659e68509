/*
 * Contract for building a Parcelable from values read in order from a ValueReader.
 */
package hr.telleza.android.parcel;

import android.os.Parcelable;

public interface ParcelableFactory {
	Parcelable create(ValueReader reader);
}
