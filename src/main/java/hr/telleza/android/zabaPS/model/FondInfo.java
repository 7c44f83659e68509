/*
 * Holds one fund's descriptive fields and moves them in two ways: as an Android Parcel through
 * ParcelCodec, and as a Java Externalizable stream. The parcel form packs all eighteen fields into
 * one Object[]. writeToParcel and the private Parcel constructor must use the same slot order. The
 * stream form carries only name, code, status and address, so after readExternal every other field
 * stays null.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import hr.telleza.android.parcel.ParcelCodec;

public class FondInfo implements Parcelable, Externalizable {
	public int status;
	public String address, name, code, website, depositary, type, contact;
	public String currency, category, manager, custodian, riskClass, inceptionDate, benchmark;
	public String description;
	public String[] categories, tags;

	public FondInfo() {
	}

	/**
	 * Reads in the exact order writeExternal writes (name, code, status, address). Reordering one
	 * side without the other misreads the stream.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		this.name = in.readUTF();
		this.code = in.readUTF();
		this.status = in.readInt();
		this.address = in.readUTF();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(this.name);
		out.writeUTF(this.code);
		out.writeInt(this.status);
		out.writeUTF(this.address);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new FondInfoCreator();

	private FondInfo(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.code = (String) args[0];
		this.name = (String) args[1];
		this.currency = (String) args[2];
		this.type = (String) args[3];
		this.category = (String) args[4];
		this.manager = (String) args[5];
		this.custodian = (String) args[6];
		this.depositary = (String) args[7];
		this.riskClass = (String) args[8];
		this.inceptionDate = (String) args[9];
		this.benchmark = (String) args[10];
		this.description = (String) args[11];
		this.website = (String) args[12];
		this.contact = (String) args[13];
		this.address = (String) args[14];
		// Slot 15 is unboxed, so a parcel whose slot 15 is null throws NullPointerException here.
		this.status = ((Integer) args[15]).intValue();
		this.categories = (String[]) args[16];
		this.tags = (String[]) args[17];
	}

	/**
	 * Package-private bridge that lets FondInfoCreator reach the private constructor; the byte
	 * argument only selects this overload.
	 */
	FondInfo(Parcel i, byte unused) {
		this(i);
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] { this.code, this.name, this.currency,
				this.type, this.category, this.manager, this.custodian, this.depositary,
				this.riskClass, this.inceptionDate, this.benchmark, this.description, this.website,
				this.contact, this.address, new Integer(this.status), this.categories, this.tags });
	}

}
