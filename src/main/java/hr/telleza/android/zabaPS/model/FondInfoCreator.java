/*
 * Parcelable.Creator for FondInfo: rebuilds instances through the package-private bridge
 * constructor and allocates typed FondInfo arrays.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FondInfoCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new FondInfo(source, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new FondInfo[size];
	}
}
