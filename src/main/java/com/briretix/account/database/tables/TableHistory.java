/*
 * Describes the history table, which records amounts against an account and a category. It holds
 * the URI, column names, process codes, CREATE and upgrade statements, and cursor positions, plus
 * builders for inserts, full updates and changes to the two process columns. It also keeps the
 * authority and table name of the older history table, equal to those in TblAccountHistory, with
 * code 402 kept apart from CODE_HISTORY. TableJoin sums AMOUNT from this table by PROCESS,
 * PROCESS_TAG and IS_INCOME_EXPENSE.
 */
package com.briretix.account.database.tables;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableHistory {
	public static final Uri URI = Uri.parse("content://" + TableHistory.AUTHORITY+ AccountProvider.SEPARATOR+TableHistory.TABLE_NAME);
	public static final String AUTHORITY = "com.briretix.account.provider.history";
	public static final int CODE_HISTORY = 401;
	public static final String CONTENT = "content";
	public static final String OLD_AUTHORITY = "com.briretix.account.provider.accounthistory";
	public static final int OLD_CODE_HISTORY = 402;
	public static final String OLD_TABLE_NAME = "tbl_ac_history";
	public static final String TABLE_NAME = "history";
	public static final String ID = "id";
	public static final String PROCESS = "process";// 0 for Receive
	public static final String PROCESS_TAG = "process_tag";
	public static final String DATE = "date";
	public static final String ACCOUNT_ID = "account_id";
	public static final String CATEGORY_ID = "category_id";
	public static final String AMOUNT = "amount";
	public static final String IS_INCOME_EXPENSE = "is_income_expense";// 0 means no, 1 is yes
	/**
	 * PROCESS takes these three codes and PROCESS_TAG takes the two tag codes below; the sums in
	 * TableJoin treat the two columns separately.
	 */
	public static final int PROCESS_INCOME =0;
	public static final int PROCESS_EXPENSE =1;
	public static final int PROCESS_TRANSFER =2;
	public static final int PROCESS_TAG_INCOME =0;
	public static final int PROCESS_TAG_EXPENSE =1;
	
	/**
	 * Adds IS_INCOME_EXPENSE with default 0 to a history table built without it, so existing rows
	 * read 0. CREATE_TABLE already declares the column, and SQLite rejects ADD COLUMN for a column
	 * that exists.
	 */
	public static final String V3_ADD_COLUMN_INCOME_EXPENSE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+IS_INCOME_EXPENSE+" INTEGER DEFAULT 0";
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ( " + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + PROCESS
			+ " INTEGER, " + PROCESS_TAG + " INTEGER, " + DATE
			+ " INTEGER, " + ACCOUNT_ID
			+ " INTEGER, " + CATEGORY_ID + " INTEGER, " + AMOUNT + " DOUBLE, " + CONTENT + " VARCHAR(50), "+IS_INCOME_EXPENSE+" INTEGER DEFAULT 0 ); ";
	/**
	 * Positions follow PROJECTION; IS_INCOME_EXPENSE sits at position 8 with no constant.
	 */
	public static final int I_ID = 0;
	public static final int I_PROCESS = 1;
	public static final int I_PROCESS_TAG = 2;
	public static final int I_DATE = 3;
	public static final int I_ACCOUNT_ID = 4;
	public static final int I_CATEGORY_ID = 5;
	public static final int I_AMOUNT = 6;
	public static final int I_CONTENT = 7;
	
	public static String[] PROJECTION = { ID, PROCESS, PROCESS_TAG, DATE, ACCOUNT_ID,CATEGORY_ID,AMOUNT, CONTENT, IS_INCOME_EXPENSE };

	/**
	 * DATE goes in as a long in an INTEGER column, so history rows sort and compare by number
	 * rather than by text.
	 */
	public static ContentValues insertValue(int processId, int processTag, long date, int accountId, int categoryId, double amount, String content, int isIncomeExpense) {
		ContentValues values = new ContentValues();
		values.put(PROCESS, processId);
		values.put(PROCESS_TAG, processTag);
		values.put(DATE, date);
		values.put(ACCOUNT_ID, accountId);
		values.put(CATEGORY_ID, categoryId);
		values.put(AMOUNT, amount);
		values.put(CONTENT,content);
		values.put(IS_INCOME_EXPENSE,isIncomeExpense);
		return values;
	}
	/**
	 * Writes ID explicitly. IS_INCOME_EXPENSE is not set, so the insert takes the
	 * column default 0.
	 */
	public static ContentValues insertValue(int id,int processId,int processTag,long date,int accountId, int categoryId,double amount,String content) {
		ContentValues values = new ContentValues();
		values.put(ID,id);
		values.put(PROCESS, processId);
		values.put(PROCESS_TAG, processTag);
		values.put(DATE, date);
		values.put(ACCOUNT_ID, accountId);
		values.put(CATEGORY_ID, categoryId);
		values.put(AMOUNT, amount);
		values.put(CONTENT,content);
		return values;
	}
	public static ContentValues updateValue(int processId,int processTag,long date,int accountId, int categoryId,double amount,String content, int isIncomeExpense){
		ContentValues values = new ContentValues();
		values.put(PROCESS, processId);
		values.put(PROCESS_TAG, processTag);
		values.put(DATE, date);
		values.put(ACCOUNT_ID, accountId);
		values.put(CATEGORY_ID, categoryId);
		values.put(AMOUNT, amount);
		values.put(CONTENT,content);
		values.put(IS_INCOME_EXPENSE, isIncomeExpense);
		return values;
	}
	/**
	 * Changes only PROCESS and PROCESS_TAG, leaving date, amount, account, category and content as
	 * stored.
	 */
	public static ContentValues updateMove(int process,int process_Tag){
		ContentValues values = new ContentValues();
		values.put(PROCESS, process);
		values.put(PROCESS_TAG, process_Tag);
		return values;
	}
}
