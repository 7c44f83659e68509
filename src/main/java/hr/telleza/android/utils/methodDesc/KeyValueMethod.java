package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;

/**
 * Remote method whose arguments travel as a key/value table.
 */
public class KeyValueMethod {

    /**
     * The method's arguments, read from the Parcel as the same table that KeyValueList writes.
     */
    public static class KeyValueArgs extends KeyValueList {
        protected KeyValueArgs(Parcel in) {
            super(in);
        }
    }
}
