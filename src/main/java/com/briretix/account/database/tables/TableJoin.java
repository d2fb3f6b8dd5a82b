/*
 * Names the provider paths, URIs and column lists for queries that join or sum across accounts,
 * account_group, category and history. Each projection qualifies its columns with table names, so
 * the query must include those tables under exactly those names. The SUM entries use CASE so that
 * one pass over history yields several totals at once.
 */
package com.briretix.account.database.tables;

import android.net.Uri;

import com.briretix.account.database.contentprovider.AccountProvider;

public class TableJoin {
	public static final String AUTHORITY = "com.briretix.account.provider.common";
	public static final int CODE_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP = 501;
	public static final int CODE_JOIN_HISTORY_ACCOUNTS_CATEGORY = 502;
	public static final int CODE_TOTAL_INCOME_EXPENSE = 503;
	public static final int CODE_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = 504;
	public static final int CODE_TOTAL_OPENING = 505;
	public static final String PATH_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP = "join_account" +
			"_and_account_group";
	public static final String PATH_JOIN_HISTORY_ACCOUNTS_CATEGORY ="join_history_account_category";
	public static final String PATH_TOTAL_INCOME_EXPENSE = "total_income_expense";
	public static final String PATH_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = "total_account_group_income_expense";
	public static final String PATH_TOTAL_OPENING = "total_opening";
	/**
	 * Every URI here shares AUTHORITY and differs only in the path after
	 * AccountProvider.SEPARATOR.
	 */
	public static final Uri URI_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP = Uri.parse("content://" + AUTHORITY
			+ AccountProvider.SEPARATOR+PATH_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP);

	public static final Uri URI_JOIN_HISORY_ACCOUNT_CATEGORY = Uri.parse("content://" +
			AUTHORITY + AccountProvider.SEPARATOR + PATH_JOIN_HISTORY_ACCOUNTS_CATEGORY);
	public static final Uri URI_TOTAL_INCOME_EXPENSE = Uri.parse("content://" +
			AUTHORITY + AccountProvider.SEPARATOR + PATH_TOTAL_INCOME_EXPENSE);
	public static final Uri URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = Uri.parse("content://" +
			AUTHORITY + AccountProvider.SEPARATOR + PATH_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE);
	public static final Uri URI_TOTAL_OPENING = Uri.parse("content://" +
			AUTHORITY + AccountProvider.SEPARATOR + PATH_TOTAL_OPENING);

	/**
	 * Both tables have a column called name, so the table qualifiers are needed to keep the
	 * account name apart from the group name.
	 */
	public static String[] PROJECTION_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP = {
			TableAccounts.TABLE_NAME+ "."+TableAccounts.ID,
			TableAccounts.TABLE_NAME+ "."+ TableAccounts.NAME,
			TableAccounts.TABLE_NAME+ "."+TableAccounts.ACCOUNT_GROUP_ID,
			TableAccountGroup.TABLE_NAME + "."+TableAccountGroup.NAME};

	/**
	 * Positions 0 to 7 match TableHistory.PROJECTION, so TableHistory's index constants also fit
	 * this cursor. The account name, category name and IS_INCOME_EXPENSE follow at 8, 9 and 10.
	 */
	public static String[] PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY = {
			TableHistory.TABLE_NAME+"."+TableHistory.ID,
			TableHistory.TABLE_NAME+"."+TableHistory.PROCESS,
			TableHistory.TABLE_NAME+"."+TableHistory.PROCESS_TAG,
			TableHistory.TABLE_NAME+"."+TableHistory.DATE,
			TableHistory.TABLE_NAME+"."+TableHistory.ACCOUNT_ID,
			TableHistory.TABLE_NAME+"."+TableHistory.CATEGORY_ID,
			TableHistory.TABLE_NAME+"."+TableHistory.AMOUNT,
			TableHistory.TABLE_NAME+"."+TableHistory.CONTENT,
			TableAccounts.TABLE_NAME+"."+TableAccounts.NAME,
			TableCategory.TABLE_NAME+"."+TableCategory.NAME,
			TableHistory.TABLE_NAME+ "." + TableHistory.IS_INCOME_EXPENSE
	};

	/**
	 * Each row adds its AMOUNT to at most two of the four totals. Process 0 goes to CREDIT and
	 * process 1 to DEBIT, and each also goes to INCOME or EXPENSE only when IS_INCOME_EXPENSE is
	 * 1; transfers (process 2) count in none. Example: rows (0, 100, flag 1), (0, 50, flag 0), (1,
	 * 30, flag 1) and (2, 20) give CREDIT 150, DEBIT 30, INCOME 100 and EXPENSE 30.
	 */
	public static String[] PROJECTION_TOTAL_CREDIT_DEBIT_INCOME_EXPENSE = {
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS +
					" = "+ TableHistory.PROCESS_INCOME+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) CREDIT",
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS +
					" = "+ TableHistory.PROCESS_EXPENSE+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) DEBIT",
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS +
					" = "+ TableHistory.PROCESS_INCOME+" AND "+ TableHistory.TABLE_NAME+
					"."+TableHistory.IS_INCOME_EXPENSE+" = 1"+ " THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) INCOME",
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS +
					" = "+ TableHistory.PROCESS_EXPENSE+" AND "+ TableHistory.TABLE_NAME+
					"."+TableHistory.IS_INCOME_EXPENSE+" = 1"+ " THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) EXPENSE"
	};
	/**
	 * Unlike the totals above, these sums split on PROCESS_TAG, not PROCESS, and ignore
	 * IS_INCOME_EXPENSE. The plain account columns sit beside aggregates, so the query needs GROUP
	 * BY to give one row per account; without it, SQLite folds all rows into one.
	 */
	public static String[] PROJECTION_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = {
			TableAccounts.TABLE_NAME+ "."+TableAccounts.ID,
			TableAccounts.TABLE_NAME+ "."+ TableAccounts.NAME,
			TableAccounts.TABLE_NAME+ "."+TableAccounts.ACCOUNT_GROUP_ID,
			TableAccountGroup.TABLE_NAME + "."+TableAccountGroup.NAME,
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS_TAG +
					" = "+ TableHistory.PROCESS_TAG_INCOME+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) INCOME",
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS_TAG +
					" = "+ TableHistory.PROCESS_TAG_EXPENSE+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) EXPENSE"
	};
	/**
	 * The same two PROCESS_TAG sums with no account columns, so the query yields a single row of
	 * totals. Rows with any other tag value add to neither, and over no rows at all SUM gives NULL
	 * rather than 0.
	 */
	public static String[] PROJECTION_OPENING = {
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS_TAG +
					" = "+ TableHistory.PROCESS_TAG_INCOME+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) INCOME",
			"SUM ( CASE WHEN "+ TableHistory.TABLE_NAME+ "."+TableHistory.PROCESS_TAG +
					" = "+ TableHistory.PROCESS_TAG_EXPENSE+" THEN "+ TableHistory.TABLE_NAME+
					"."+TableHistory.AMOUNT+" ELSE 0 END ) EXPENSE"
	};
}
