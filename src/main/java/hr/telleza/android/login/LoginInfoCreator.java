/*
 * Parcelable creator for LoginTask.LoginInfo. It rebuilds an instance through the package
 * constructor that takes a marker byte, and allocates arrays of that type.
 */
package hr.telleza.android.login;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginInfoCreator
    implements android.os.Parcelable.Creator
{

    LoginInfoCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new LoginTask.LoginInfo(parcel, (byte) 0);
    }

    public final Object[] newArray(int i)
    {
        return new LoginTask.LoginInfo[i];
    }
}
