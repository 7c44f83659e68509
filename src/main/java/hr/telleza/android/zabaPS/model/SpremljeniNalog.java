/*
 * Adds naming, a frequency and schedule, and the fields a payment list reads to PaymentOrder.
 * Parcelling is layered: PaymentOrder's part is written and read first, then this class's 19-slot
 * Object[] through ParcelCodec. SpremljeniENalog stacks a third block after that. The slot order
 * in writeToParcel and in the Parcel constructor must match, slot 0 (name) through slot 18
 * (paymentMethod).
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;
import hr.telleza.android.zabaPS.model.payments.PaymentOrder;

public class SpremljeniNalog extends PaymentOrder implements Parcelable {
	public String   name, description;
	/**
	 * Kept as an Integer, so a missing frequency stays null across the parcel. paymentMethod in
	 * slot 18 is different: it is unboxed and must be present.
	 */
	public Integer frequency;
	public String schedule;
	/** The fields of a stored order as the payment list reads them. */
	public String orderReference, orderNumber, payerBankCode, payerAccountNumber, convertedAmount, amountInEur, cekId, executionDate, statusText, statusDescription, paymentGroup, paymentKind, currencyCode, paymentId;
	public int paymentMethod;
	
	public int describeContents() { return 0; }


	public static final Parcelable.Creator CREATOR = new SpremljeniNalogCreator();
	public SpremljeniNalog() {}
	public SpremljeniNalog(Parcel i) {
		// Reads PaymentOrder's data first, so the following readObject returns this class's own
		// array.
		super(i);
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.name = (String) args[0];
		this.description = (String) args[1];
		this.frequency = (Integer) args[2];
		this.schedule = (String) args[3];
		this.orderReference = (String) args[4];
		this.orderNumber = (String) args[5];
		this.payerBankCode = (String) args[6];
		this.payerAccountNumber = (String) args[7];
		this.convertedAmount = (String) args[8];
		this.amountInEur = (String) args[9];
		this.cekId = (String) args[10];
		this.executionDate = (String) args[11];
		this.statusText = (String) args[12];
		this.statusDescription = (String) args[13];
		this.paymentGroup = (String) args[14];
		this.paymentKind = (String) args[15];
		this.currencyCode = (String) args[16];
		this.paymentId = (String) args[17];
		this.paymentMethod = ((Integer) args[18]).intValue();
	}

  	public void writeToParcel(Parcel o,int flags) {
		// Writes the parent block before this one so the Parcel constructor's read order holds.
		super.writeToParcel(o,flags);
  		ParcelCodec.writeObject(o, new Object[] { this.name, this.description,
			this.frequency, this.schedule, this.orderReference, this.orderNumber, this.payerBankCode, this.payerAccountNumber, this.convertedAmount, this.amountInEur, this.cekId, this.executionDate, this.statusText, this.statusDescription, this.paymentGroup, this.paymentKind, this.currencyCode, this.paymentId, Integer.valueOf(this.paymentMethod) });

	}

}
