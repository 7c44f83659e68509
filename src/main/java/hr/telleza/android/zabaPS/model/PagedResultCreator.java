/*
 * Parcelable.Creator for PagedResult: builds instances through its protected Parcel constructor
 * and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PagedResultCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new PagedResult(source);
	}

	public final Object[] newArray(int size) {
		return new PagedResult[size];
	}
}
