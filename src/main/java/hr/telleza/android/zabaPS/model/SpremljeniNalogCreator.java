/*
 * Parcelable.Creator for SpremljeniNalog: builds instances through its public Parcel constructor
 * and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpremljeniNalogCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new SpremljeniNalog(source);
	}

	public final Object[] newArray(int size) {
		return new SpremljeniNalog[size];
	}
}
