package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import hr.telleza.android.parcel.ParcelCodec;

/**
 * Row table built from a flat Object[]: element 0 is the array of column names and every later
 * element is one row of values. Rows are read only through the KeyValueRow objects returned by
 * firstRow and nextRow.
 */
public class KeyValueList implements Parcelable {
    public static final Parcelable.Creator CREATOR = new KeyValueListCreator();

    private int cursor = -1; // pozicija trenutnog reda kod iteriranja
    private HashMap index; // HashMap u kojem su kljucevi: nazivi kolona, a
                           // vrijednosti: pozicija u redu
    private Object[] values; // Redovi podataka; prvi red sadrzi nazive kolona
    private String[] keys; // Ocekivani nazivi kolona

    /**
     * Reads the same flat table that writeToParcel writes, so the two must stay in step.
     */
    protected KeyValueList(Parcel in) {
        setData((Object[]) ParcelCodec.readObject(in));
    }

    // -------------
    // ITERACIJA

    public KeyValueList(String... firstRow) {
        keys = firstRow;
    }

    /**
     * Vraca prvi red podataka. OBAVEZNO uzeti
     * "KeyValueList" i njegove redove samo kroz iteratore ovog tipa,
     * nikako na druge načine!!
     * 
     * @return prvi red podataka ili null
     */
    public final KeyValueRow firstRow() {
        // Resets the cursor so that nextRow starts again from the first data row (index 1).
        cursor = -1;
        return nextRow();
    }

    /**
     * Returns null for an unknown column, a row past the end, or a row shorter than the column
     * index. It assumes setData has built the index; if setData rejected its input, index stays
     * null and this call throws.
     */
    final Object getValue(int row, String key) {
        if (index.get(key) == null)
            return null;
        if (values.length <= row)
            return null;

        int i = (Integer) index.get(key);
        Object[] data = (Object[]) values[row];
        if (data.length <= i)
            return null;
        return data[i];
    }

    /**
     * Ignores null input, empty input, and input whose first element is not an Object[]. In those
     * cases any earlier table stays in place.
     */
    public final void setData(Object[] values) {
        if (values == null)
            return;
        if (values.length <= 0)
            return;       
        if (!(values[0] instanceof Object[]))
            return;       
                
        // u lokalnu varijablu spremi nazive kolona iz prvog reda
        this.values = values;
        Object[] header = (Object[]) this.values[0];
        index = new HashMap();
        int counter = 0;
        for (Object columnName : header) {
            // Each column name maps to its position in the header. If a name appears twice, the
            // later position wins. The cast fails if a header entry is not a String.
            index.put((String) columnName, counter++);
        }
        if(keys!=null)
        {
            for(String key: keys){
                // nedostajuce kolone se toleriraju, rezultat se ne koristi
                index.containsKey(key);
            }
        }
    }

    /**
     * Vraca sljedeći red podataka. OBAVEZNO uzeti
     * "KeyValueList" i njegove redove samo kroz iteratore ovog tipa,
     * nikako na druge nacine!!
     * 
     * @return sljedeci red podataka ili null
     */
    public final KeyValueRow nextRow() {
        // Data rows start at index 1 because index 0 is the header. A fresh or reset cursor
        // therefore moves to 1 first.
        if (cursor < 0)
            cursor = 0;
        cursor++;
        KeyValueRow currentRow = null;
        // sigurnost: ako vrijednosti nisu ispravno postavljene, preskoci
        if ((this.values != null) && (values.length > 1)
                && values[0] instanceof Object[])
            if (cursor < values.length) {// dok ima redova
                // A row only refers to this list by index. It sees any later setData on the same
                // list.
                currentRow= new KeyValueRow(this, cursor);}
        return currentRow;
    }

    // ---------------------------------
    // MARSHALLING
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole table, header included. A list that was never filled writes null.
        ParcelCodec.writeObject(dest, values);
    }
}
