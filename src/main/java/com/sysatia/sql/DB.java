/*
 * Defines the app's local SQLite schema: one user_info table keyed by uid. SQLiteOpenHelper runs
 * onCreate when the file is first made and onUpgrade when DB_VERSION is above the version stored
 * in the file.
 */
package com.sysatia.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database, "homeservice.db". Building one (as MyApplication and DBHelp do)
 * opens nothing yet; the file and its table are made on the first getReadableDatabase or
 * getWritableDatabase.
 */
public class DB extends SQLiteOpenHelper {
	public static final String DB_NAME = "homeservice.db";
	/**
	 * Raising this makes the next open run onUpgrade, which discards every stored user row.
	 */
	public static final int DB_VERSION = 1;
	/** The signed-in user: the member id (uid) and the name shown for it. */
	public static final String TABLE_USER = "user_info";

	public DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER
				+ " (uid TEXT PRIMARY KEY, userName TEXT)");
	}

	/** Nothing worth keeping across versions: the table is dropped and made anew. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}
}
