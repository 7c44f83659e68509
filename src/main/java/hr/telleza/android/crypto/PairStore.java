/*
 * Returns the value stored for a key in the pairs table, and on the first request for a key
 * generates a random UUID string and saves it. The method is static synchronized, so lookups and
 * inserts through it run one at a time within the process. Two calls therefore cannot both insert
 * for the same key.
 */
package hr.telleza.android.crypto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public final class PairStore {

    public static synchronized String getOrCreateValue(Context ctx, String key) {

        String value = null;

        PairDbHelper dbHelper = null;

        try {

            // A fresh helper is opened on each call and is closed in the finally block even when
            // the query or insert fails.
            dbHelper = new PairDbHelper(ctx, (byte) 0);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor c = db.query("pairs", PairDbHelper.columns, "key= ?", new String[]{key}, null, null, null);

            if (c.moveToFirst()) {

                value = c.getString(c.getColumnIndex("value"));

            } else {

                value = UUID.randomUUID().toString();

                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);

                // Throws on a constraint failure such as a duplicate key, which the catch below
                // rethrows wrapped.
                db.insertOrThrow("pairs", null, values);

            }

        } catch (Throwable thr) {

            thr.printStackTrace();

            // Without the stored value the device key could not be derived again.
            throw new RuntimeException(thr);

        } finally {

            try {

                if (dbHelper != null) dbHelper.close();

            } catch (Throwable ignore) {

                ignore.printStackTrace();

            }

        }

        return value;
    }

}
