/*
 * Exposes the app's SQLite tables through content URIs, so callers read and write them through a
 * ContentResolver. A static UriMatcher maps each authority and path to a code taken from the table
 * classes. Each operation switches on that code to pick a table name or a joined table expression.
 * All operations run on the one writable database opened in onCreate. Reads register the cursor
 * for change notifications on the queried URI, and writes call notifyChange on the URI they were
 * given, so observing cursors reload. Only five tables accept writes; the join paths and the three
 * tables from the oldtable package can only be queried.
 */
package com.briretix.account.database.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briretix.account.database.dbhelper.AccountDBHelper;
import com.briretix.account.database.oldtable.TblAccountHistory;
import com.briretix.account.database.oldtable.TblAccountType;
import com.briretix.account.database.oldtable.TblReminder;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.database.tables.TableReminder;

import java.io.File;

public class AccountProvider extends ContentProvider {

    private AccountDBHelper accountDBHelper;
    /**
     * Opened once in onCreate and reused by every query, insert, delete and update call; nothing
     * in this class closes it.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Filled by the static block below. match returns NO_MATCH (-1) for any URI not registered
     * there, and each operation sends that value to its default branch.
     */
    public static final UriMatcher URI_MATCHER;
    public static final String CONTENT = "content://";
    public static final String SEPARATOR = File.separator;

    /**
     * Match codes are borrowed from the table classes, so each code sits next to its table. They
     * must all differ, because the switch statements below need unique constant case labels.
     */
    private static final int URI_ACCOUNT_GROUP = TableAccountGroup.CODE_ACCOUNT_GROUP;
    private static final int URI_ACCOUNT = TableAccounts.CODE_ACCOUNTS;
    private static final int URI_CATEGORY = TableCategory.CODE_CATEGORY;
    private static final int URI_HISTORY = TableHistory.CODE_HISTORY;
    private static final int URI_REMINDERS = TableReminder.CODE_REMINDER;

    /**
     * These codes name no table of their own; query builds a joined or history-only table
     * expression for each of them.
     */
    private static final int URI_ACCOUNT_AND_ACCOUNT_GROUP = TableJoin.CODE_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP;
    private static final int URI_HISTORY_ACCOUNT_CATEGORY = TableJoin.CODE_JOIN_HISTORY_ACCOUNTS_CATEGORY;
    private static final int URI_HISTORY_TOTAL_INCOME_EXPENSE = TableJoin.CODE_TOTAL_INCOME_EXPENSE;
    private static final int URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = TableJoin.CODE_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE;

    private static final int URI_HISTORY_TOTAL_OPENING = TableJoin.CODE_TOTAL_OPENING;

    private static final int URI_AC_TYPE = TblAccountType.CODE_OLD_ACCOUNT_TYPE;
    private static final int URI_AC_HISTORY = TblAccountHistory.CODE_OLD_ACCOUNT_HISTORY;
    private static final int URI_RE_MINDER = TblReminder.CODE_OLD_REMINDER;


    static {
        // Every path is matched exactly, with no wildcard segment. A URI with a row id appended,
        // such as the one insert returns, therefore matches nothing.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        //Account Group
        URI_MATCHER.addURI(TableAccountGroup.AUTHORITY, TableAccountGroup.TABLE_NAME, URI_ACCOUNT_GROUP);
        URI_MATCHER.addURI(TableAccounts.AUTHORITY, TableAccounts.TABLE_NAME, URI_ACCOUNT);
        // The join and totals paths share TableJoin's authority and are told apart only by their
        // path.
        URI_MATCHER.addURI(TableJoin.AUTHORITY, TableJoin.PATH_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, URI_ACCOUNT_AND_ACCOUNT_GROUP);

        //Category
        URI_MATCHER.addURI(TableCategory.AUTHORITY, TableCategory.TABLE_NAME, URI_CATEGORY);

        //History
        URI_MATCHER.addURI(TableHistory.AUTHORITY, TableHistory.TABLE_NAME, URI_HISTORY);
        URI_MATCHER.addURI(TableJoin.AUTHORITY, TableJoin.PATH_JOIN_HISTORY_ACCOUNTS_CATEGORY, URI_HISTORY_ACCOUNT_CATEGORY);
        URI_MATCHER.addURI(TableJoin.AUTHORITY, TableJoin.PATH_TOTAL_INCOME_EXPENSE, URI_HISTORY_TOTAL_INCOME_EXPENSE);
        URI_MATCHER.addURI(TableJoin.AUTHORITY, TableJoin.PATH_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE);
        URI_MATCHER.addURI(TableJoin.AUTHORITY, TableJoin.PATH_TOTAL_OPENING, URI_HISTORY_TOTAL_OPENING);

        //Reminders
        URI_MATCHER.addURI(TableReminder.AUTHORITY, TableReminder.TABLE_NAME, URI_REMINDERS);

        //Account Type
        URI_MATCHER.addURI(TblAccountType.AUTHORITY, TblAccountType.TABLE_NAME, URI_AC_TYPE);

        //Account History
        URI_MATCHER.addURI(TblAccountHistory.AUTHORITY, TblAccountHistory.TABLE_NAME, URI_AC_HISTORY);


        URI_MATCHER.addURI(TblReminder.AUTHORITY, TblReminder.TABLE_NAME, URI_RE_MINDER);

    }

    @Override
    public boolean onCreate() {
        // Opening the writable database here makes AccountDBHelper create or upgrade the schema
        // before any query runs.
        accountDBHelper = new AccountDBHelper(getContext());
        sqLiteDatabase = accountDBHelper.getWritableDatabase();
        // This is always true once the constructor returns, because the helper was just assigned.
        // A database that cannot be opened raises an exception from the line above instead.
        return accountDBHelper != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // A fresh builder is made for each call. Each switch branch only sets its table
        // expression, and the single query call below applies the caller's projection, selection
        // and sort order.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        // Stays null for every path except the per-account totals path, which groups rows by
        // account id.
        String groupBy = null;

        // Without a context there is no resolver to register the notification URI with, so the
        // method returns null instead of a cursor.
        if (getContext() != null) {
            switch (URI_MATCHER.match(uri)) {
                case URI_ACCOUNT_GROUP:
                    sqLiteQueryBuilder.setTables(TableAccountGroup.TABLE_NAME);
                    break;
                case URI_ACCOUNT:
                    sqLiteQueryBuilder.setTables(TableAccounts.TABLE_NAME);
                    break;
                // With an inner join, accounts whose group id matches no account group row are
                // left out of the result.
                case URI_ACCOUNT_AND_ACCOUNT_GROUP:
                    StringBuilder tableStringBuilder = new StringBuilder();
                    tableStringBuilder.append(TableAccounts.TABLE_NAME)
                            .append(" INNER JOIN ");
                    tableStringBuilder.append(TableAccountGroup.TABLE_NAME)
                            .append(" ON ").append(TableAccounts.TABLE_NAME).append(".").append(TableAccounts.ACCOUNT_GROUP_ID)
                            .append(" = ").append(TableAccountGroup.TABLE_NAME).append(".").append(TableAccountGroup.ID);
                    sqLiteQueryBuilder.setTables(tableStringBuilder.toString());
                    break;

                case URI_CATEGORY:
                    sqLiteQueryBuilder.setTables(TableCategory.TABLE_NAME);
                    break;
                case URI_HISTORY:
                    sqLiteQueryBuilder.setTables(TableHistory.TABLE_NAME);
                    break;
                // Left joins keep every history row even when its account or category row is
                // missing; the columns from the missing row come back null.
                case URI_HISTORY_ACCOUNT_CATEGORY:
                    sqLiteQueryBuilder.setTables(TableHistory.TABLE_NAME
                            + " LEFT JOIN " + TableAccounts.TABLE_NAME + " ON " + TableHistory.TABLE_NAME + "." + TableHistory.ACCOUNT_ID + " = " + TableAccounts.TABLE_NAME + "." + TableAccounts.ID
                            + " LEFT JOIN " + TableCategory.TABLE_NAME + " ON " + TableHistory.TABLE_NAME + "." + TableHistory.CATEGORY_ID + " = " + TableCategory.TABLE_NAME + "." + TableCategory.ID);
                    break;
                // Both totals paths read the history table alone with no grouping. Any totals must
                // therefore come from aggregate expressions in the caller's projection, filtered
                // by the caller's selection.
                case URI_HISTORY_TOTAL_INCOME_EXPENSE:
                    sqLiteQueryBuilder.setTables(
                            TableHistory.TABLE_NAME
                    );
                    break;
                case URI_HISTORY_TOTAL_OPENING:
                    sqLiteQueryBuilder.setTables(
                            TableHistory.TABLE_NAME
                    );
                    break;
                // Accounts are left-joined to history, so accounts with no history still appear,
                // and are then inner-joined to their group. Grouping by account id below folds
                // each account's history rows into one row, so aggregates in the projection are
                // per account. For example, one account with three history rows and one with none
                // give two result rows.
                case URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE:
                    StringBuilder tableTotalStringBuilder = new StringBuilder();

                    tableTotalStringBuilder.append(TableAccounts.TABLE_NAME)
                            .append(" LEFT JOIN ").append(TableHistory.TABLE_NAME)
                            .append(" ON ").append(TableAccounts.TABLE_NAME).append(".").append(TableAccounts.ID)
                            .append(" = ").append(TableHistory.TABLE_NAME).append(".").append(TableHistory.ACCOUNT_ID);

                    tableTotalStringBuilder.append(" INNER JOIN ").append(TableAccountGroup.TABLE_NAME)
                            .append(" ON ").append(TableAccountGroup.TABLE_NAME).append(".").append(TableAccountGroup.ID)
                            .append(" = ").append(TableAccounts.ACCOUNT_GROUP_ID);


                    sqLiteQueryBuilder.setTables(tableTotalStringBuilder.toString());
                    groupBy = TableAccounts.TABLE_NAME + "." + TableAccounts.ID;
                    break;
                case URI_REMINDERS:
                    sqLiteQueryBuilder.setTables(TableReminder.TABLE_NAME);
                    break;
                case URI_AC_TYPE:
                    sqLiteQueryBuilder.setTables(TblAccountType.TABLE_NAME);
                    break;
                case URI_AC_HISTORY:
                    sqLiteQueryBuilder.setTables(TblAccountHistory.TABLE_NAME);
                    break;
                case URI_RE_MINDER:
                    sqLiteQueryBuilder.setTables(TblReminder.TABLE_NAME);
                    break;
                default:
                    // In query an unknown URI raises IllegalArgumentException, while insert,
                    // delete and update raise UnsupportedOperationException.
                    throw new IllegalArgumentException("This is an Unknown URI " + uri);

            }
            // groupBy is null for every path but one, and having is always null.
            cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection
                    , selection, selectionArgs, groupBy, null, sortOrder);
            // Ties the cursor to the requested URI, so a notifyChange on that URI makes the
            // cursor's observers reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Only a positive id
        // notifies observers and returns the table URI with the id appended; for example, id 7
        // gives the table URI followed by /7.
        long id;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                id = sqLiteDatabase.insert(TableAccountGroup.TABLE_NAME, null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableAccountGroup.URI, id);
                }
                // A failed insert breaks out here and reaches the throw after the switch, so a
                // failure shows up as UnsupportedOperationException rather than as a null return.
                break;
            case URI_ACCOUNT:
                id = sqLiteDatabase.insert(TableAccounts.TABLE_NAME, null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableAccounts.URI, id);
                }
                break;
            case URI_CATEGORY:
                id = sqLiteDatabase.insert(TableCategory.TABLE_NAME, null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableCategory.URI, id);
                }
                break;
            case URI_HISTORY:
                id = sqLiteDatabase.insert(TableHistory.TABLE_NAME, null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableHistory.URI, id);
                }
                break;
            case URI_REMINDERS:
                id = sqLiteDatabase.insert(TableReminder.TABLE_NAME, null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableReminder.URI, id);
                }
                break;
            // Join paths, the oldtable tables and unmatched URIs all land here, because none of
            // them accept inserts.
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Holds the number of deleted rows. A null selection deletes every row of the matched
        // table, because SQLiteDatabase.delete treats a null where clause as all rows.
        int delete = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                delete = sqLiteDatabase.delete(TableAccountGroup.TABLE_NAME, selection, selectionArgs);
                break;
            case URI_ACCOUNT:
                delete = sqLiteDatabase.delete(TableAccounts.TABLE_NAME, selection, selectionArgs);
                break;
            case URI_CATEGORY:
                delete = sqLiteDatabase.delete(TableCategory.TABLE_NAME, selection, selectionArgs);
                break;
            case URI_HISTORY:
                delete = sqLiteDatabase.delete(TableHistory.TABLE_NAME, selection, selectionArgs);
                break;
            case URI_REMINDERS:
                delete = sqLiteDatabase.delete(TableReminder.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        // Notifies observers of the URI the caller passed even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Holds the number of changed rows. A null selection updates every row of the matched
        // table.
        int update = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                update = sqLiteDatabase.update(TableAccountGroup.TABLE_NAME, values, selection, selectionArgs);
                break;
            case URI_ACCOUNT:
                update = sqLiteDatabase.update(TableAccounts.TABLE_NAME, values, selection, selectionArgs);
                break;
            case URI_CATEGORY:
                update = sqLiteDatabase.update(TableCategory.TABLE_NAME, values, selection, selectionArgs);
                break;
            case URI_HISTORY:
                update = sqLiteDatabase.update(TableHistory.TABLE_NAME, values, selection, selectionArgs);
                break;
            case URI_REMINDERS:
                update = sqLiteDatabase.update(TableReminder.TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        // As in delete, observers are notified whatever the count is.
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

}
