/*
 * Describes the older account type table, with its provider URI, MIME types, column names, CREATE
 * statement and cursor positions. Static builders put NAME, and in one case ID, into
 * ContentValues.
 */
package com.briretix.account.database.oldtable;

import android.content.ContentValues;
import android.net.Uri;

public class TblAccountType {
	public static final Uri URI = Uri.parse("content://"
			+ TblAccountType.AUTHORITY + "/" + TblAccountType.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.accounttype";
	public static final String ITEM_TYPE = "vnd.android.cursor.item"
			+ TblAccountType.TYPE;
	public static final String DIR_TYPE = "vnd.android.cursor.dir"
			+ TblAccountType.TYPE;
	public static final String CONTENT = "content://";
	public static final int CODE_OLD_ACCOUNT_TYPE = 999;
	public static final String TABLE_NAME = "tbl_ac_type";
	public static final String ID = "act_id";
	public static final String NAME = "act_name";
	public static final String USER_ID = "act_userid";
	public static final String TYPE = "/vnd.example.jdoe." + TABLE_NAME;
	/**
	 * Creates two columns, ID and NAME, the same two that PROJECTION reads.
	 */
	public static final String CREATE = "CREATE TABLE "
			+ TblAccountType.TABLE_NAME + " ( " + TblAccountType.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TblAccountType.NAME
			+ " VARCHAR(100) NOT NULL );";

	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	public static final int I_UID = 2;

	public static String[] PROJECTION = { TblAccountType.ID,
			TblAccountType.NAME };
	String Tag = getClass().getSimpleName();

	public static ContentValues setValue(String name, int uid) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		return values;
	}

	public static ContentValues updateAccount(String name) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		return values;
	}

	/**
	 * Puts ID as given, so the row keeps a chosen key instead of one from AUTOINCREMENT. An ID
	 * already in the table breaks the primary key, and the insert is rejected.
	 */
	public static ContentValues setValue(int id, String name) {
		ContentValues values = new ContentValues();
		values.put(ID, id);
		values.put(NAME, name);
		return values;
	}

}
