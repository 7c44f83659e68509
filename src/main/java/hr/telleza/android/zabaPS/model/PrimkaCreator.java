/*
 * Parcelable.Creator for Primka: rebuilds instances through the bridge constructor and allocates
 * typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PrimkaCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new Primka(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new Primka[size];
	}
}
