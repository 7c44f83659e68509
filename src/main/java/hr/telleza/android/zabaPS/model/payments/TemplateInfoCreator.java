/*
 * Serves TemplateInfo.CREATOR, rebuilding instances from a Parcel through the marker constructor,
 * whose byte value is ignored.
 */
package hr.telleza.android.zabaPS.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateInfoCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in)
	{
		return new TemplateInfo(in, (byte) 0);
	}
	
	@Override
	public final Object[] newArray(int size)
	{
		return new TemplateInfo[size];
	}
}
