/*
 * Parcelable.Creator for PoslovniSubjekt: rebuilds instances through the package-private bridge
 * constructor and allocates typed arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PoslovniSubjektCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new PoslovniSubjekt(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PoslovniSubjekt[size];
	}
}
