/*
 * Parcelable.Creator for Sifrarnik: rebuilds instances through the bridge constructor and
 * allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SifrarnikCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new Sifrarnik(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new Sifrarnik[size];
	}
}
