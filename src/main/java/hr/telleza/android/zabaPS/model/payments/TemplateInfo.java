/*
 * Carries a template's code and label as a Parcelable that writes both as one two-element Object
 * array through ParcelCodec, with label first; TemplateInfoCreator rebuilds it through the
 * package-visible constructor.
 */
package hr.telleza.android.zabaPS.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.parcel.ParcelCodec;

public class TemplateInfo implements Parcelable
{
	public String label;
	public String code;
	
	/**
	 * Arguments arrive as code then label, the reverse of the parcel order.
	 */
	public TemplateInfo(String code, String label)
	{
		this.label = label;
		this.code = code;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object[] objects = new Object[] {label, code};
		ParcelCodec.writeObject(dest, objects);
	}
	
	private TemplateInfo(Parcel in)
	{
		Object[] objects = (Object[]) ParcelCodec.readObject(in);
		label = (String) objects[0];
		code = (String) objects[1];
	}
	
	// Package-visible entry point for the creator, which cannot reach the private constructor
	TemplateInfo(Parcel in, byte marker)
	{
		this(in);
	}
	
	public static final Parcelable.Creator CREATOR = new TemplateInfoCreator();
}
