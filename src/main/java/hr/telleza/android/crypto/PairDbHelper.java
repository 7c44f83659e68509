/*
 * Opens the SQLite file rndpairs.db at schema version 1 and creates the pairs table, which maps a
 * unique text key to a non-null text value.
 */
package hr.telleza.android.crypto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class PairDbHelper extends SQLiteOpenHelper {

    static final String[] columns = new String[] { "key", "value" };

    private PairDbHelper(Context context) {

        super(context, "rndpairs.db", null, 1);
    }

    /**
     * Package-visible constructor used by PairStore; the byte argument is ignored.
     */
    PairDbHelper(Context context, byte unused) {

        this(context);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS pairs(key text primary key, value text not null);");

    }

    /**
     * Empty; it is only reached if the version passed to super is raised above 1.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
