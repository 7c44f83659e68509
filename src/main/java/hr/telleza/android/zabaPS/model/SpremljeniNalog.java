package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.zabaPS.model.payments.PaymentOrder;

/**
 * Its parcel is the PaymentOrder block followed by its own four slots.
 */
public class SpremljeniNalog extends PaymentOrder implements Parcelable {
	public String   name, description;
	public Integer frequency;
	public String schedule;
	
	public int describeContents() { return 0; }


	public static final Parcelable.Creator CREATOR = new SpremljeniNalogCreator();
	public SpremljeniNalog() {}
	public SpremljeniNalog(Parcel i) {
		super(i);
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.name = (String) args[0];
		this.description = (String) args[1];
		// frequency is a boxed Integer, so it can be null and is passed through as it is.
		this.frequency = (Integer) args[2];
		this.schedule = (String) args[3];
	}

  	public void writeToParcel(Parcel o,int flags) {
		super.writeToParcel(o,flags);
  		ParcelCodec.writeObject(o, new Object[] { this.name, this.description,
			this.frequency, this.schedule });

	}

}
