/*
 * Extends a stored order with payee details and with e-invoice, collection, payment and
 * standing-order fields, all of them strings. Its parcel layer appends one 22-slot Object[] after
 * everything SpremljeniNalog writes. writeToParcel and the Parcel constructor list the slots in
 * the same order, name through authorizationFlag, so any change must be made to both.
 * SpremljeniENalogCreator builds instances through the public Parcel constructor.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

/**
 * Its parcel holds the SpremljeniNalog block first, then its own strings.
 */
public class SpremljeniENalog extends SpremljeniNalog {
	/**
	 * name here hides SpremljeniNalog.name, so the two are separate fields, and each is parcelled
	 * in its own block.
	 */
	public String account, address, name, note, country, city, status;
	/** The e-order fields that the e-payment list and the order details read. */
	public String orderDate, eInvoiceId, issuerId, issueDate, validUntil, paymentDate, issuerName, channel, collectionOrder, collectionDueDate, paymentOrder, paymentDueDate, standingOrder, standingOrderDueTime, authorizationFlag;
	
	public int describeContents() { return 0; }


	public static final Parcelable.Creator CREATOR = new SpremljeniENalogCreator();
	public SpremljeniENalog() {}
	public SpremljeniENalog(Parcel i) {
		// super(i) must run first so that the parent blocks are consumed and the next readObject
		// returns this class's 22-slot array.
		super(i);
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.name = (String) args[0];
		this.address = (String) args[1];
		this.city = (String) args[2];
		this.country = (String) args[3];
		this.account = (String) args[4];
		this.note = (String) args[5];
		this.status = (String) args[6];
		this.orderDate = (String) args[7];
		this.eInvoiceId = (String) args[8];
		this.issuerId = (String) args[9];
		this.issueDate = (String) args[10];
		this.validUntil = (String) args[11];
		this.paymentDate = (String) args[12];
		this.issuerName = (String) args[13];
		this.channel = (String) args[14];
		this.collectionOrder = (String) args[15];
		this.collectionDueDate = (String) args[16];
		this.paymentOrder = (String) args[17];
		this.paymentDueDate = (String) args[18];
		this.standingOrder = (String) args[19];
		this.standingOrderDueTime = (String) args[20];
		this.authorizationFlag = (String) args[21];
	}

  	public void writeToParcel(Parcel o,int flags) {
		// The parent writes first, matching the order in which the Parcel constructor reads.
		super.writeToParcel(o,flags);
  		ParcelCodec.writeObject(o, new Object[] { this.name, this.address,
			this.city, this.country, this.account, this.note, this.status,
			this.orderDate, this.eInvoiceId, this.issuerId, this.issueDate, this.validUntil, this.paymentDate, this.issuerName, this.channel, this.collectionOrder, this.collectionDueDate, this.paymentOrder, this.paymentDueDate, this.standingOrder, this.standingOrderDueTime, this.authorizationFlag });

	}

}
