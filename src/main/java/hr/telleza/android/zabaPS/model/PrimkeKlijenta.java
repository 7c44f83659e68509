/*
 * Holds a named group of Primka records and parcels it as a two-slot Object[]: the name, then the
 * items array nested in slot 1. The constructor rebuilds a typed Primka[] from the decoded
 * Object[]. If slot 1 is null, items stays null.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class PrimkeKlijenta implements Parcelable{
	public Primka[] items;
	public String name;
	
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new PrimkeKlijentaCreator();

	protected PrimkeKlijenta(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.name = (String) args[0];
		Object[] objs = (Object[]) args[1];
		
		if (objs != null) {
			this.items = new Primka[objs.length];
			for (int k = 0; k < this.items.length; k++)
				this.items[k] = (Primka) objs[k];
		}

	}

	public PrimkeKlijenta() {
		
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] {this.name, this.items });
	}

}
