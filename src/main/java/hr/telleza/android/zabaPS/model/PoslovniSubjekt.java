/*
 * Describes a business subject with its rights and accounts, and serialises it both as an Android
 * Parcel and as an Externalizable stream. The stream form writes the scalar fields, then an
 * account count, then for each account its type followed by that Racun's own externalized data.
 * readExternal mirrors this: it creates each account with Racun.ofType and then lets the account
 * read itself. The parcel form puts everything in one eight-slot Object[], with the accounts
 * nested in slot 6.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.utils.ArrayUtils;

public class PoslovniSubjekt implements Parcelable,Externalizable {
	public String registrationNumber, code, name, address;
	public int mDocRight, b2bType0Right, b2bType1Right;
	public Racun[] accounts;

	public PoslovniSubjekt() {}

	public void readExternal(ObjectInput in) throws IOException {
		registrationNumber = in.readUTF();
		code = in.readUTF();
		name = in.readUTF();
		address = in.readUTF();
		mDocRight = in.readInt();
		b2bType0Right = in.readInt();
		b2bType1Right = in.readInt();
	
		// The count written by writeExternal sizes the array, so a count of 0 gives an empty array
		// rather than null.
		int count = in.readInt();
		
		accounts = new Racun[count];
		for (int i=0;i<count;i++) {
			// This type was written by writeExternal just before the account's data.
			// Racun.readExternal then reads type again as its first field, so each account's type
			// appears twice in the stream.
			int accountType = in.readInt();
			accounts[i] =Racun.ofType(accountType);
			accounts[i].readExternal(in);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(registrationNumber);
		out.writeUTF(code);
		out.writeUTF(name);
		out.writeUTF(address);
		out.writeInt(mDocRight);
		out.writeInt(b2bType0Right);
		out.writeInt(b2bType1Right);
		// The count comes from ArrayUtils.length, so accounts must have that many entries with none
		// of them null.
		int count = ArrayUtils.length(accounts);
		out.writeInt(count);
		for (int i=0;i<count;i++) {
			// The type goes ahead of the account so the reader can build it with Racun.ofType
			// before reading; Racun.writeExternal then writes the type a second time.
			out.writeInt(accounts[i].type);
			accounts[i].writeExternal(out);
		}
	}

	public int describeContents() { return 0; }


	public static final Parcelable.Creator CREATOR = new PoslovniSubjektCreator();
	/**
	 * Slot 6 holds the accounts as an Object[]; null stays null. Slot 7 is the registration number.
	 */
	private PoslovniSubjekt(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.code = (String) args[0];
		this.name = (String) args[1];
		this.address = (String) args[2];
		// Slots 3 to 5 are unboxed, so a null in any of them throws NullPointerException.
		this.mDocRight = ((Integer) args[3]).intValue();
		this.b2bType0Right = ((Integer) args[4]).intValue();
		this.b2bType1Right = ((Integer) args[5]).intValue();
		Object[] objs = (Object[]) args[6];
		this.registrationNumber = (String) args[7];
		if (objs != null) {
			accounts = new Racun[objs.length];
			for (int k=0;k<accounts.length;k++)
				accounts[k] = (Racun) objs[k];
		}
	}

	/**
	 * Package-private bridge that lets PoslovniSubjektCreator reach the private constructor; the
	 * byte only selects this overload.
	 */
	PoslovniSubjekt(Parcel i, byte unused) {
		this(i);
	}

  	public void writeToParcel(Parcel o,int flags) {
  		ParcelCodec.writeObject(o, new Object[] { this.code,
			 this.name, this.address, new Integer(this.mDocRight), new Integer(this.b2bType0Right), new Integer(this.b2bType1Right), this.accounts, this.registrationNumber });

	}


}
