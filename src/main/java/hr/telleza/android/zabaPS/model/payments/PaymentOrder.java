/*
 * Holds one payment order as public mutable fields and lets Android pass it between components as
 * a Parcelable. writeToParcel packs all twenty-four fields into a single Object array handed to
 * ParcelCodec. The Parcel constructor, reached through the PaymentOrderCreator held in CREATOR,
 * unpacks that array by position, so both lists must keep the same order and length.
 */
package hr.telleza.android.zabaPS.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class PaymentOrder implements Parcelable
{
	public String recipientName;
	public String recipientAddress;
	public String recipientCity;
	public String recipientCountry;
	public String recipientAccount;
	public String amount;
	public String purpose;
	public String referenceModel;
	public String referenceNumber;
	public String currency;
	public String bankCode;
	public String bankName;
	public String dueDate;
	public String description;
	public String comment;
	public Integer type;
	public Integer status;
	public String payerReference;
	public String payerNote;
	public String payerAccount;
	public String payerName;
	public String payerAddress;
	public Integer quantity;
	public TemplateInfo template;
	
	public PaymentOrder()
	{
		// A new order counts one unit, and the Parcel constructor keeps this floor too.
		quantity = 1;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Array position is the wire format: index 15 is type, 22 is quantity and 23 is template.
		// A new field must take the same index here and in the Parcel constructor, and appending
		// it at the end keeps the existing indexes stable.
		Object[] objects = new Object[] 
		{
			recipientName, recipientAddress, recipientCity, recipientCountry, recipientAccount,
			amount, purpose, referenceModel, referenceNumber, currency,
			bankCode, bankName, dueDate, description, comment,
			type, status,
			payerReference, payerNote, payerAccount,
			payerName, payerAddress, quantity, template
		};
		ParcelCodec.writeObject(dest, objects);
	}
	
	protected PaymentOrder(Parcel in)
	{
		Object[] objects = (Object[]) ParcelCodec.readObject(in);
		recipientName = (String) objects[0];
		recipientAddress = (String) objects[1];
		recipientCity = (String) objects[2];
		recipientCountry = (String) objects[3];
		recipientAccount = (String) objects[4];
		amount = (String) objects[5];
		purpose = (String) objects[6];
		referenceModel = (String) objects[7];
		referenceNumber = (String) objects[8];
		currency = (String) objects[9];
		bankCode = (String) objects[10];
		bankName = (String) objects[11];
		dueDate = (String) objects[12];
		description = (String) objects[13];
		comment = (String) objects[14];
		type = (Integer) objects[15];
		status = (Integer) objects[16];
		payerReference = (String) objects[17];
		payerNote = (String) objects[18];
		payerAccount = (String) objects[19];
		payerName = (String) objects[20];
		payerAddress = (String) objects[21];
		quantity = (Integer) objects[22];
		// A stored quantity of zero or less is restored as 1, so -3 becomes 1.
		if (quantity <= 0)
			quantity = 1;
		template = (TemplateInfo) objects[23];
	}
	
	/**
	 * Android looks up this static field by name to rebuild orders from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PaymentOrderCreator();
}
