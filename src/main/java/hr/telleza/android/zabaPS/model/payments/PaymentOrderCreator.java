/*
 * Rebuilds PaymentOrder instances from a Parcel and allocates typed arrays for them on behalf of
 * PaymentOrder.CREATOR.
 */
package hr.telleza.android.zabaPS.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentOrderCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in)
	{
		return new PaymentOrder(in);
	}
	
	@Override
	public final Object[] newArray(int size)
	{
		return new PaymentOrder[size];
	}
}
