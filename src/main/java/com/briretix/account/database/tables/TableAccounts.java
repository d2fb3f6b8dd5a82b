/*
 * Describes the accounts table, with its URI, column names, CREATE statement and cursor positions.
 * Builders cover an insert with or without a chosen ID, and an update of name and group.
 */
package com.briretix.account.database.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableAccounts {
	public static final Uri URI = Uri.parse("content://" + TableAccounts.AUTHORITY+ AccountProvider.SEPARATOR+TableAccounts.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.accounts";
	public static final int CODE_ACCOUNTS = 201;
	public static final String TABLE_NAME = "accounts";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ACCOUNT_GROUP_ID = "account_group_id";
	/**
	 * ACCOUNT_GROUP_ID is a plain INTEGER with no REFERENCES clause, so the schema itself does not
	 * check it against account_group. NAME is UNIQUE across all accounts, not per group.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ( " + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
			+ " VARCHAR(30) UNIQUE NOT NULL, " + ACCOUNT_GROUP_ID
			+ " INTEGER ); ";
	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	public static final int I_ACCOUNT_GROUP_ID = 2;
	public static String[] PROJECTION = { ID, NAME, ACCOUNT_GROUP_ID };

	/**
	 * Writes ID explicitly instead of AUTOINCREMENT.
	 */
	public static ContentValues insertValue(int id, String name, int accountGroupId) {
		// An id already in the table breaks the primary key, and the insert fails. After an
		// explicit id larger than any before it, AUTOINCREMENT continues above that id.
		ContentValues values = new ContentValues();
		values.put(ID, id);
		values.put(NAME, name);
		values.put(ACCOUNT_GROUP_ID, accountGroupId);
		return values;
	}
	/**
	 * ID comes from AUTOINCREMENT.
	 */
	public static ContentValues insertValue(String name, int accountGroupId) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(ACCOUNT_GROUP_ID, accountGroupId);
		return values;
	}
	public static ContentValues updateValue(String name, int accountGroupId) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		values.put(ACCOUNT_GROUP_ID, accountGroupId);
		return values;
	}

}
