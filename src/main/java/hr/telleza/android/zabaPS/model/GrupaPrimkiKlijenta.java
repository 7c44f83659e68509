/*
 * Wraps an array of PrimkeKlijenta for Android parcels. writeToParcel hands the whole array to
 * ParcelCodec as one object. The parcel constructor copies the decoded Object[] element by element
 * into a typed PrimkeKlijenta[]. If the decoded array is null, items stays null.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class GrupaPrimkiKlijenta implements Parcelable {
	public PrimkeKlijenta[] items;

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new GrupaPrimkiKlijentaCreator();

	protected GrupaPrimkiKlijenta(Parcel i) {
		Object[] objs = (Object[]) ParcelCodec.readObject(i);
		if (objs != null) {
			this.items = new PrimkeKlijenta[objs.length];
			for (int k = 0; k < this.items.length; k++)
				this.items[k] = (PrimkeKlijenta) objs[k];
		}
	}

	public GrupaPrimkiKlijenta(PrimkeKlijenta[] items) {
		this.items = items;
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, this.items);
	}

}
