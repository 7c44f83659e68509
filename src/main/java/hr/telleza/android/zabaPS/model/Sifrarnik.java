/*
 * Stores code entries as two parallel Vectors, keys and values, where index k of one pairs with
 * index k of the other. add and the parcel constructor append to both vectors rather than to the
 * inherited table, and size reports the key count. The parcel holds a two-slot Object[]: all keys
 * as a String[], then all values as a String[].
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;
import java.util.Vector;

import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.utils.ArrayUtils;

/**
 * Hashtable subclass that keeps order of entries as they were inserted.
 * 
 */
public class Sifrarnik extends Hashtable implements Parcelable {
	public static final Parcelable.Creator CREATOR = new SifrarnikCreator();

	public Vector keys = new Vector();

	public Vector values = new Vector();

	public Sifrarnik() {
	}

	public final void add(String element, String value) {
		keys.addElement(element);
		values.addElement(value);
	}

	public int size() {
		return keys.size();
	}

	public int describeContents() {
		return 0;
	}

	private Sifrarnik(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		String[] keys = (String[]) args[0];
		String[] values = (String[]) args[1];
		// Loops over the key count, so values needs at least as many entries; for example, 3 keys
		// with 2 values throws ArrayIndexOutOfBoundsException at k = 2.
		for (int k=0;k<keys.length;k++) {
			this.keys.add(keys[k]);
			this.values.add(values[k]);
		}
	}

	/**
	 * Package-private bridge that lets SifrarnikCreator reach the private constructor.
	 */
	Sifrarnik(Parcel i, byte unused) {
		this(i);
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] { ArrayUtils.toArray(this.keys, new String[this.keys.size()]),
				ArrayUtils.toArray(values, new String[values.size()]) });
	}

}
