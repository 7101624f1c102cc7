// Stand-in for the afinal database helper as com.zhufeng.FinalDb (not available from any
// registry): create opens, or creates, the named SQLite database of the app.
package com.zhufeng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {
    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens or creates dbName in the app's database directory; debug is not used. */
    public static FinalDb create(Context context, String dbName, boolean debug) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }
}
