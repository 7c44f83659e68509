package hr.telleza.android.stub;

import android.os.Parcelable;

/**
 *
 * Base interface.
 */
public interface IDataObject extends Parcelable
{
}
