/*
 * Describes the category table, with its URI, column names, CREATE statement and cursor positions.
 * Builders put a name and a process value into ContentValues for an insert or an update.
 */
package com.briretix.account.database.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableCategory {
	public static final Uri URI = Uri.parse("content://" + TableCategory.AUTHORITY+ AccountProvider.SEPARATOR+TableCategory.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.category";
	public static final int CODE_CATEGORY = 301;
	public static final String TABLE_NAME = "category";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PROCESS = "process";// 0 for credit 1 for debit
	/**
	 * PROCESS holds one of these three values; the column is a plain INTEGER, so the schema
	 * accepts any other number as well.
	 */
	public static final int PROCESS_CREDIT=0;
	public static final int PROCESS_EXPENSE=1;
	public static final int PROCESS_BOTH=2;
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ( " + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
			+ " VARCHAR(30) UNIQUE NOT NULL, " + PROCESS
			+ " INTEGER ); ";
	
	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	public static final int I_PROCESS = 2;
	public static String[] PROJECTION = { ID, NAME ,PROCESS};

	/**
	 * NAME is UNIQUE NOT NULL, so SQLite rejects any insert or update that gives a name another
	 * category already uses.
	 */
	public static ContentValues insertValue(String name, int process) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(PROCESS,process);
		return values;
	}
	public static ContentValues updateValue(String name, int process) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(PROCESS,process);
		return values;
	}
}
