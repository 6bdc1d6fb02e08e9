/*
 * Opens the fun.db SQLite database and names its tables and columns: the main table of items, and
 * a rates table keyed by item id that holds a vote value. onCreate and onUpgrade do nothing, so
 * the tables must already exist in the file that CopyDBAs copies in.
 */
package com.calrodex.auxiliari;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	/**
	 * Must match the asset name; CopyDBAs writes the copy to this database's path.
	 */
	public static final String DATABASE_NAME = "fun.db";
	public static final String TABLE_N = "funes";

	public static final String ID = "id";
	public static final String R_VERSION = "version";
	public static final String R_RATE = "rate";
	public static final String R_CENZ = "cenzured";
	public static final String R_DATE = "date";
	public static final String R_TEXT = "text";
	public static final String R_FAVOR = "favor";
	public static final String R_TAGS = "tags";

	public static final String TABLE_RATES = "rates";

	public static final String VALUE = "value";
	Context cont;

	public SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cont = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Sets favor to 1 or 0 on the caller's open database; setFavor(42, true, db) runs UPDATE funes
	 * SET favor=1 WHERE id=42.
	 */
	public void setFavor(int idFavor, boolean isFavor, SQLiteDatabase db) {
		String param;
		if (isFavor) {
			param = "1";
		} else {
			param = "0";
		}
		String str = "UPDATE " + TABLE_N + " SET " + SQLHelper.R_FAVOR + "=" + param + " WHERE " + SQLHelper.ID + "=" + idFavor;
		db.execSQL(str);
	}
}
