/*
 * A paged list of PoslovniSubjekt entries whose parcel holds the PagedResult block followed by the
 * subjects array as a second ParcelCodec object.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class PopisKlijenata extends PagedResult implements Parcelable {
	public PoslovniSubjekt[] subjects;

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new PopisKlijenataCreator();

	protected PopisKlijenata(Parcel i) {
		// super(i) must consume the paging block first so the next readObject returns the subjects
		// array; a null array leaves subjects null.
		super(i);
		Object[] objs = (Object[]) ParcelCodec.readObject(i);
		if (objs != null) {
			this.subjects = new PoslovniSubjekt[objs.length];
			for (int k = 0; k < this.subjects.length; k++)
				this.subjects[k] = (PoslovniSubjekt) objs[k];
		}
	}

	public PopisKlijenata() {
		super();
	}

	public void writeToParcel(Parcel o, int flags) {
		super.writeToParcel(o, flags);
		ParcelCodec.writeObject(o, this.subjects);
	}

}
