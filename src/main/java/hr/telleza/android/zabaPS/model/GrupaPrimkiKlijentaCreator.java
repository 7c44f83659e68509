/*
 * Parcelable.Creator for GrupaPrimkiKlijenta: builds each instance through its protected Parcel
 * constructor and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GrupaPrimkiKlijentaCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new GrupaPrimkiKlijenta(source);
	}

	public final Object[] newArray(int size) {
		return new GrupaPrimkiKlijenta[size];
	}
}
