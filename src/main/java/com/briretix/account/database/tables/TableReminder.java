/*
 * Describes the reminders table, with its URI, column names, CREATE statement and cursor
 * positions. Builders insert a message with its time value and added flag, or change just the
 * flag.
 */
package com.briretix.account.database.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableReminder {
	public static final Uri URI = Uri.parse("content://" + TableReminder.AUTHORITY+ AccountProvider.SEPARATOR+TableReminder.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.reminders";
	public static final int CODE_REMINDER = 601;
	public static final String TABLE_NAME = "reminders";
	public static final String ID = "id";
	public static final String MESSAGE = "message";
	public static final String LONGTIME = "longtime";
	public static final String ADDED = "added";
	/**
	 * LONG and BOOLEAN get NUMERIC affinity in SQLite, so the long time value and the boolean flag
	 * are kept as integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ( " + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE
			+ " VARCHAR(100) NOT NULL, " + LONGTIME + " LONG, " + ADDED
			+ " BOOLEAN  ); ";
	
	public static final int I_ID = 0;
	public static final int I_MESSAGE = 1;
	public static final int I_LONGTIME = 2;
	public static final int I_ADDED = 3;
	public static String[] PROJECTION = { ID, MESSAGE, LONGTIME, ADDED };

	/**
	 * New reminders start with ADDED false unless the three-argument form sets the flag.
	 */
	public static ContentValues insertValue(String message, long longTime) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE, message);
		values.put(LONGTIME, longTime);
		values.put(ADDED, false);
		return values;
	}
	public static ContentValues insertValue(String message, long longTime, boolean added) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE, message);
		values.put(LONGTIME, longTime);
		values.put(ADDED, added);
		return values;
	}
	/**
	 * Puts only ADDED, so an update with these values leaves the message and time as stored.
	 */
	public static ContentValues updateReminderAddedValue(boolean added){
		ContentValues values = new ContentValues();
		values.put(ADDED, added);
		return values;
	}
}
