/*
 * Holds one receipt record, an active flag plus string fields, and parcels it through ParcelCodec
 * as a ten-slot Object[]. writeToParcel and the private constructor share the slot order code,
 * active, title, kind, from, to, channel, reference, note, status. PrimkaCreator reaches the
 * private constructor through the package-private byte overload.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class Primka implements Parcelable {
	public boolean active;
	public String from, title, to, reference, code, channel, kind, note, status;

	public Primka() {
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new PrimkaCreator();

	private Primka(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.code = (String) args[0];
		// The flag is unboxed, so slot 1 must hold a non-null Boolean.
		this.active = ((Boolean) args[1]).booleanValue();
		this.title = (String) args[2];
		this.kind = (String) args[3];
		this.from = (String) args[4];
		this.to = (String) args[5];
		this.channel = (String) args[6];
		this.reference = (String) args[7];
		this.note = (String) args[8];
		this.status = (String) args[9];
	}

	Primka(Parcel i, byte unused) {
		this(i);
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] { this.code, new Boolean(this.active), this.title,
				this.kind, this.from, this.to, this.channel, this.reference, this.note,
				this.status });
	}

}
