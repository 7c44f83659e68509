package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

/**
 * Its parcel holds the SpremljeniNalog block first, then its own seven strings.
 */
public class SpremljeniENalog extends SpremljeniNalog {
	public String account, address, name, note, country, city, status;
	
	public int describeContents() { return 0; }


	public static final Parcelable.Creator CREATOR = new SpremljeniENalogCreator();
	public SpremljeniENalog() {}
	public SpremljeniENalog(Parcel i) {
		// The parent blocks must be read before this block, in the same order writeToParcel writes
		// them.
		super(i);
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.name = (String) args[0];
		this.address = (String) args[1];
		this.city = (String) args[2];
		this.country = (String) args[3];
		this.account = (String) args[4];
		this.note = (String) args[5];
		this.status = (String) args[6];
	}

  	public void writeToParcel(Parcel o,int flags) {
		super.writeToParcel(o,flags);
  		ParcelCodec.writeObject(o, new Object[] { this.name, this.address,
			this.city, this.country, this.account, this.note, this.status });

	}

}
