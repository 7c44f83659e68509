/*
 * Parcelable.Creator for SpremljeniENalog: builds instances through its public Parcel constructor
 * and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpremljeniENalogCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new SpremljeniENalog(source);
	}

	public final Object[] newArray(int size) {
		return new SpremljeniENalog[size];
	}
}
