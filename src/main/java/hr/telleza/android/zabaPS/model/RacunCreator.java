/*
 * Parcelable.Creator for Racun: rebuilds instances through the package-private bridge constructor
 * and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RacunCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new Racun(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new Racun[size];
	}
}
