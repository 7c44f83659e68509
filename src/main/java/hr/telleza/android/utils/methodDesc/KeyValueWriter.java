/*
 * Holds key/value pairs for one writer plus optional child writers, and flattens that tree into a
 * table when parcelled. writeToParcel first gathers a case-insensitive union of keys from this
 * writer and its children, then builds one row per writer that has values, visiting the parent
 * before its children in list order. The result is an Object[] whose element 0 is the header and
 * whose later elements are rows, the same layout KeyValueList.setData reads. The Parcel
 * constructor reads such a table back but keeps only the header and the first data row.
 */
package hr.telleza.android.utils.methodDesc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import hr.telleza.android.parcel.ParcelCodec;

/**
 * Parovi ključ-vrijednost koji se kroz Parcel zapisuju kao tablica:
 * prvi red su nazivi kolona, a svaki sljedeći red vrijednosti jednog
 * writera (uključujući podređene writere).
 */
public class KeyValueWriter implements Parcelable {
    /**
     * Keys are stored with their exact spelling, so "Id" and "ID" can both live here, but on write
     * they share one column.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();
    private ArrayList<KeyValueWriter> children;
    private boolean flag = false;

    public KeyValueWriter() {
    }

    public static final Parcelable.Creator CREATOR = new KeyValueWriterCreator();

    
    /**
     * Appends each own key unless a key equal to it ignoring case is already listed, so the first
     * spelling met wins, then recurses into children so parent keys come first; e.g. own key "Id"
     * and child keys "ID","name" give ["Id","name"]. The order of a writer's own keys follows
     * HashMap iteration, not insertion.
     */
    private void collectKeys(ArrayList<String> keys)    {
        for(String key : this.values.keySet())    {
        boolean preadded = false;
        // The loop stops at the first case-insensitive match, since one match is enough to skip
        // the key.
        for(Iterator<String> elem=keys.iterator();elem.hasNext() && !preadded;)
            
        {
            String labela = elem.next();
            
            if(!labela.equalsIgnoreCase(key))
                continue;
            preadded = true;
        }
        if(!preadded)
            keys.add(key);
        }
        if (this.children == null)
            return;
            
            for (KeyValueWriter child : this.children) {
              child.collectKeys(keys);
            }
    }
    
  

    protected KeyValueWriter(Parcel in) {
        putValues((Object[]) ParcelCodec.readObject(in));
    }

  
    /**
     * Needs at least a header and one row, both Object[], and stops if the row is longer than the
     * header; only data[1] is read, so any further rows are ignored.
     */
    private void putValues(Object[] data) {
        if (data == null)
            return;
        if (data.length < 2)
            return;
        if (!(data[0] instanceof Object[]) || !(data[1] instanceof Object[]))
            return;
        Object[] columns = (Object[]) data[0];
        Object[] values = (Object[]) data[1];

        if (columns.length < values.length)
            return;
        for (int i = 0; i < columns.length; i++) {
            // Header cells that are not strings, and empty names, add no entry, and the cell
            // beside them is ignored.
            if (!(columns[i] instanceof String))
                continue;
            String key = (String) columns[i];
            Object value = values[i];
            if (key != null && key.length() != 0) {
                if (this.values.containsKey(key))
                    this.values.remove(key);
                this.values.put(key, value);
            }
        }
    }
    
    /**
     * A writer with no values adds no row, though its children still do. Keys this writer lacks
     * become null cells. A key stored in another case goes under the header's spelling.
     */
    private void collectRows(Object[] keys, ArrayList<Object[]> rows)
    {
        // The row has one cell per header key; header keys this writer has no entry for stay null.
        Object[] row = new Object[keys.length];
        if(this.values.size()>0){
            for (int i=0; i<keys.length;i++) {
                String key = (String)keys[i];
                // the header keeps the first spelling, so a key stored in another case is found too
                for (String own : this.values.keySet()) {
                    // The inner loop does not stop on a match, so if this writer holds two keys
                    // differing only in case, the one met last in HashMap iteration fills the
                    // cell.
                    if (own.equalsIgnoreCase(key)) row[i] = this.values.get(own);
                }
              }
            rows.add(row);
        }
        if (this.children == null)
            return;
        for (KeyValueWriter child : this.children) {
            child.collectRows(keys,rows);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The own key count is only a capacity hint; children can add more keys.
        ArrayList<String> distinctKeys = new ArrayList<String>(this.values.size());
        this.collectKeys(distinctKeys);
        Object[] keys = new Object[distinctKeys.size()];
        for (int i = 0; i < keys.length;i++) {
            keys[i] = distinctKeys.get(i);
        }
        ArrayList<Object[]> rows = new ArrayList<Object[]>() ;
        this.collectRows(keys,rows);
        // Layout example: a writer holding only "a"=1 with no children gives [["a"], [1]]; a
        // writer with no values and no children gives just [[]].
        Object[] flatHash = new Object[rows.size()+1];
        flatHash[0]=keys;
        int j=1;
        for (Object[] row : rows) {
            flatHash[j++] = row;
          }
        ParcelCodec.writeObject(dest, flatHash);
    }
}
