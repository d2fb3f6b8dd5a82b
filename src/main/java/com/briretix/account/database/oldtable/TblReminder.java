/*
 * Describes the older reminder table, with its provider URI, MIME types, column names, CREATE
 * statement and cursor positions. Two builders pack a message, a time value and the added flag
 * into ContentValues.
 */
package com.briretix.account.database.oldtable;

import android.content.ContentValues;
import android.net.Uri;

public class TblReminder {
	public static final Uri URI = Uri.parse("content://"
			+ TblReminder.AUTHORITY + "/" + TblReminder.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.reminder";
	public static final String ITEM_TYPE = "vnd.android.cursor.item" + TblReminder.TYPE;
	public static final String DIR_TYPE = "vnd.android.cursor.dir" + TblReminder.TYPE;
	public static final String CONTENT = "content://";
	public static final int CODE_OLD_REMINDER = 997;
	public static final String TABLE_NAME = "tbl_reminder";
	public static final String ID = "r_id";
	public static final String MESSAGE = "r_message";
	public static final String LONGTIME = "r_longtime";
	public static final String IS_ADDED_REMIDER = "r_added";
	public static final String TYPE = "/vnd.example.jdoe." + TABLE_NAME;
	/**
	 * LONG and BOOLEAN are not SQLite storage classes; both declared types get NUMERIC affinity,
	 * so longs and 0/1 flags are kept as integers.
	 */
	public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE
			+ " VARCHAR(100) NOT NULL, " + LONGTIME + " LONG, " + IS_ADDED_REMIDER
			+ " BOOLEAN );";

	public static final int I_ID = 0;
	public static final int I_MESSAGE = 1;
	public static final int I_LONGTIME = 2;

	/**
	 * The index constants cover the first three positions; IS_ADDED_REMIDER is read at position 3.
	 */
	public static String[] FULL_PROJECTION = { ID, MESSAGE, LONGTIME, IS_ADDED_REMIDER};
	String Tag = getClass().getSimpleName();

	/**
	 * Starts every new reminder with the added flag false; the three-argument form lets the caller
	 * set the flag instead.
	 */
	public static ContentValues setValue(String message, long longtime) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE, message);
		values.put(LONGTIME, longtime);
		values.put(IS_ADDED_REMIDER, false);
		return values;
	}
	public static ContentValues setValue(String message, long longtime, boolean isAdded) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE, message);
		values.put(LONGTIME, longtime);
		values.put(IS_ADDED_REMIDER, isAdded);
		return values;
	}
}
