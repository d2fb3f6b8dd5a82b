/*
 * Describes the account group table for the provider, with its URI, column names, CREATE statement
 * and cursor positions. Builders put a group name into ContentValues.
 */
package com.briretix.account.database.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableAccountGroup {
	public static final Uri URI = Uri.parse("content://" + TableAccountGroup.AUTHORITY+ AccountProvider.SEPARATOR+TableAccountGroup.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.accountgroup";
	public static final int CODE_ACCOUNT_GROUP = 101;
	public static final String TABLE_NAME = "account_group";
	public static final String ID = "id";
	public static final String NAME = "name";
	/**
	 * NAME is UNIQUE NOT NULL, so SQLite rejects any insert or rename to a name already present,
	 * and any null name.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ( " + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
			+ " VARCHAR(30) UNIQUE NOT NULL ); ";
	public static final int I_ID = 0;
	public static final int I_NAME = 1;
	public static String[] PROJECTION = { ID, NAME };

	public static ContentValues insertValue(String name) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		return values;
	}
	/**
	 * Builds the same single NAME value as insertValue.
	 */
	public static ContentValues updateValue(String name) {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		return values;
	}

}
