/*
 * Carries paging metadata and parcels it as one five-slot Object[] through ParcelCodec, in the
 * order next flag, previous flag, sort field, sort order, total count. PopisKlijenata writes and
 * reads this block before its own data. Any change to the slot order must therefore keep
 * writeToParcel and the Parcel constructor in step.
 */
package hr.telleza.android.zabaPS.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class PagedResult implements Parcelable {
	public int totalCount;
	public boolean hasNextPage;
	public boolean hasPreviousPage;
	public String sortField;
	public String sortOrder;

	public PagedResult() {
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new PagedResultCreator();

	protected PagedResult(Parcel i) {
		Object[] args = (Object[]) ParcelCodec.readObject(i);
		this.hasNextPage = ((Boolean) args[0]).booleanValue();
		this.hasPreviousPage = ((Boolean) args[1]).booleanValue();
		this.sortField = (String) args[2];
		this.sortOrder = (String) args[3];
		this.totalCount = ((Integer) args[4]).intValue();
	}

	public void writeToParcel(Parcel o, int flags) {
		ParcelCodec.writeObject(o, new Object[] { new Boolean(this.hasNextPage),
				new Boolean(this.hasPreviousPage), this.sortField, this.sortOrder,
				new Integer(this.totalCount) });
	}

}
