package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.utils.StringUtils;

/**
 * Jedan red podataka iz KeyValueList
 */
public class KeyValueRow implements Parcelable {
    public static final Parcelable.Creator CREATOR = new KeyValueRowCreator();

    /**
     * Shared list, not a copy. A row that has been through a Parcel carries its own full copy of
     * the table.
     */
    private KeyValueList list;
    private int rowIndex;

    // -----------------------------------------------------
    // MARSHALLING
    protected KeyValueRow(Parcel in) {
        // The order must match writeToParcel: the row index first, then the list's table.
        rowIndex = in.readInt();
        list = new KeyValueList(in);
    }

    // -----------------------------------------------------
    // FUNKCIONALNOST

    KeyValueRow(KeyValueList list, int rowIndex) {
        this.list = list;
        this.rowIndex = rowIndex;
    }

    private Object lookup(String key) {
        return list.getValue(rowIndex, key);
    }

    // -----------------------------------------------------

    /**
     * @param key
     *            naziv kolone u podatkovnom redu
     * @return vrijednost iz tekućeg reda za zadani ključ
     *         ili null ako je vrijednost drugačijeg ili nedeklariranog tipa
     */
    public final String getString(String key) {
        Object value = lookup(key);
        // Only a String value is returned, normalised. Values of any other type give null.
        return (value != null && value instanceof String) ? StringUtils.trimToNull((String)value,false) :null;
    }

    /**
     * @param key
     *            naziv kolone u podatkovnom redu
     * @return vrijednost iz tekućeg reda za zadani ključ
     *         ili false ako je vrijednost drugačijeg tipa
     */
    public final boolean getBoolean(String key) {
        Object value = lookup(key);
        // A missing column or a non-Boolean value gives false, so a false result cannot tell
        // "absent" from "false".
        return (value != null && value instanceof Boolean) ? (Boolean) value
                : false;
    }

    // -----------------------------------------------------
    // MARSHALLING
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole list is written for every row, so a parcelled row is as large as its list.
        dest.writeInt(rowIndex);
        list.writeToParcel(dest, flags);
    }

}
