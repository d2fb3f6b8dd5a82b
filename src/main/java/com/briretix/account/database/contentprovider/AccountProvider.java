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
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableReminder;

import java.io.File;

/**
 * Serves the app's SQLite tables under several authorities. query handles every registered URI.
 * insert, update and delete handle only the five base tables: account_group, accounts, category,
 * history and reminders. Any other URI throws.
 */
public class AccountProvider extends ContentProvider {

    private AccountDBHelper accountDBHelper;
    private SQLiteDatabase sqLiteDatabase;
    public static final UriMatcher URI_MATCHER;
    public static final String CONTENT = "content://";
    public static final String SEPARATOR = File.separator;

    private static final int URI_ACCOUNT_GROUP = 101;
    private static final int URI_ACCOUNT = 201;
    private static final int URI_CATEGORY = 301;
    private static final int URI_HISTORY = 401;
    private static final int URI_REMINDERS = 601;

    private static final int URI_ACCOUNT_AND_ACCOUNT_GROUP = 501;
    private static final int URI_HISTORY_ACCOUNT_CATEGORY = 502;
    private static final int URI_HISTORY_TOTAL_INCOME_EXPENSE = 503;
    private static final int URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE = 504;

    private static final int URI_HISTORY_TOTAL_OPENING = 505;

    private static final int URI_AC_TYPE = 999;
    private static final int URI_AC_HISTORY = 998;
    private static final int URI_RE_MINDER = 997;


    static {
        // NO_MATCH makes an unregistered URI match as -1, which falls to the default branch of
        // each switch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        //Account Group
        URI_MATCHER.addURI("com.briretix.account.provider.accountgroup", "account_group", URI_ACCOUNT_GROUP);
        URI_MATCHER.addURI("com.briretix.account.provider.accounts", "accounts", URI_ACCOUNT);
        // The join and total URIs share the "common" authority and differ only by path. They are
        // read-only, because insert, update and delete throw for them.
        URI_MATCHER.addURI("com.briretix.account.provider.common", "join_account_and_account_group", URI_ACCOUNT_AND_ACCOUNT_GROUP);

        //Category
        URI_MATCHER.addURI("com.briretix.account.provider.category", "category", URI_CATEGORY);

        //History
        URI_MATCHER.addURI("com.briretix.account.provider.history", "history", URI_HISTORY);
        URI_MATCHER.addURI("com.briretix.account.provider.common", "join_history_account_category", URI_HISTORY_ACCOUNT_CATEGORY);
        URI_MATCHER.addURI("com.briretix.account.provider.common", "total_income_expense", URI_HISTORY_TOTAL_INCOME_EXPENSE);
        URI_MATCHER.addURI("com.briretix.account.provider.common", "total_account_group_income_expense", URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE);
        URI_MATCHER.addURI("com.briretix.account.provider.common", "total_opening", URI_HISTORY_TOTAL_OPENING);

        //Reminders
        URI_MATCHER.addURI("com.briretix.account.provider.reminders", "reminders", URI_REMINDERS);

        //Account Type
        URI_MATCHER.addURI("com.briretix.account.provider.accounttype", "tbl_ac_type", URI_AC_TYPE);

        //Account History
        URI_MATCHER.addURI("com.briretix.account.provider.accounthistory", "tbl_ac_history", URI_AC_HISTORY);


        // The "reminder" authority with tbl_reminder is separate from the "reminders" authority
        // and table.
        URI_MATCHER.addURI("com.briretix.account.provider.reminder", "tbl_reminder", URI_RE_MINDER);

    }

    @Override
    public boolean onCreate() {
        accountDBHelper = new AccountDBHelper(getContext());
        // One writable database is opened here and shared by every operation. Opening it runs
        // AccountDBHelper.onCreate or onUpgrade when needed.
        sqLiteDatabase = accountDBHelper.getWritableDatabase();
        return (accountDBHelper == null) ? false : true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        String groupBy = null;

        // Without a context nothing is queried and null is returned.
        if (getContext() != null) {
            switch (URI_MATCHER.match(uri)) {
                case URI_ACCOUNT_GROUP:
                    sqLiteQueryBuilder.setTables("account_group");
                    break;
                case URI_ACCOUNT:
                    sqLiteQueryBuilder.setTables("accounts");
                    break;
                // The INNER JOIN drops accounts whose account_group_id has no matching group. Both
                // tables have id and name columns, so projections must qualify them, e.g.
                // "accounts.name".
                case URI_ACCOUNT_AND_ACCOUNT_GROUP:
                    StringBuilder tableStringBuilder = new StringBuilder();
                    tableStringBuilder.append("accounts")
                            .append(" INNER JOIN ");
                    tableStringBuilder.append("account_group")
                            .append(" ON ").append("accounts").append(".").append("account_group_id")
                            .append(" = ").append("account_group").append(".").append("id");
                    sqLiteQueryBuilder.setTables(tableStringBuilder.toString());
                    break;

                case URI_CATEGORY:
                    sqLiteQueryBuilder.setTables("category");
                    break;
                case URI_HISTORY:
                    sqLiteQueryBuilder.setTables("history");
                    break;
                case URI_HISTORY_ACCOUNT_CATEGORY:
                    // The LEFT JOINs keep every history row even when its account or category row
                    // is missing; the joined columns are then null.
                    sqLiteQueryBuilder.setTables("history"
                            + " LEFT JOIN " + "accounts" + " ON " + "history" + "." + "account_id" + " = " + "accounts" + "." + "id"
                            + " LEFT JOIN " + "category" + " ON " + "history" + "." + "category_id" + " = " + "category" + "." + "id");
                    break;
                // Only the table is set; any totals have to come from the projection passed in,
                // since no grouping is applied.
                case URI_HISTORY_TOTAL_INCOME_EXPENSE:
                    sqLiteQueryBuilder.setTables(
                            "history"
                    );
                    break;
                case URI_HISTORY_TOTAL_OPENING:
                    sqLiteQueryBuilder.setTables(
                            "history"
                    );
                    break;
                case URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE:
                    StringBuilder tableTotalStringBuilder = new StringBuilder();

                    // The LEFT JOIN keeps accounts with no history. The INNER JOIN that follows
                    // drops accounts without a matching group. account_group_id is unqualified and
                    // resolves only because accounts alone has that column.
                    tableTotalStringBuilder.append("accounts")
                            .append(" LEFT JOIN ").append("history")
                            .append(" ON ").append("accounts").append(".").append("id")
                            .append(" = ").append("history").append(".").append("account_id");

                    tableTotalStringBuilder.append(" INNER JOIN ").append("account_group")
                            .append(" ON ").append("account_group").append(".").append("id")
                            .append(" = ").append("account_group_id");


                    sqLiteQueryBuilder.setTables(tableTotalStringBuilder.toString());
                    // Grouping by accounts.id gives one row per account, so aggregates in the
                    // projection are per account.
                    groupBy = "accounts" + "." + "id";
                    break;
                case URI_REMINDERS:
                    sqLiteQueryBuilder.setTables("reminders");
                    break;
                case URI_AC_TYPE:
                    sqLiteQueryBuilder.setTables("tbl_ac_type");
                    break;
                case URI_AC_HISTORY:
                    sqLiteQueryBuilder.setTables("tbl_ac_history");
                    break;
                case URI_RE_MINDER:
                    sqLiteQueryBuilder.setTables("tbl_reminder");
                    break;
                default:
                    throw new IllegalArgumentException("This is an Unknown URI " + uri);

            }
            // No HAVING clause and no LIMIT are applied.
            cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection
                    , selection, selectionArgs, groupBy, null, sortOrder);
            // The cursor reloads only when a change notification is sent for this exact URI.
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
        long id;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                id = sqLiteDatabase.insert("account_group", null, values);
                // SQLiteDatabase.insert returns -1 on failure. Only a positive id returns a row
                // URI, built on the table's own URI constant.
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableAccountGroup.URI, id);
                }
                break;
            case URI_ACCOUNT:
                id = sqLiteDatabase.insert("accounts", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableAccounts.URI, id);
                }
                break;
            case URI_CATEGORY:
                id = sqLiteDatabase.insert("category", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableCategory.URI, id);
                }
                break;
            case URI_HISTORY:
                id = sqLiteDatabase.insert("history", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableHistory.URI, id);
                }
                break;
            case URI_REMINDERS:
                id = sqLiteDatabase.insert("reminders", null, values);
                if (id > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(TableReminder.URI, id);
                }
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        // Reached when an insert returned -1, so a failed insert surfaces as an exception, not as
        // null.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int delete = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                // A null selection deletes every row of the table. The returned count is the
                // number of rows deleted.
                delete = sqLiteDatabase.delete("account_group", selection, selectionArgs);
                break;
            case URI_ACCOUNT:
                delete = sqLiteDatabase.delete("accounts", selection, selectionArgs);
                break;
            case URI_CATEGORY:
                delete = sqLiteDatabase.delete("category", selection, selectionArgs);
                break;
            case URI_HISTORY:
                delete = sqLiteDatabase.delete("history", selection, selectionArgs);
                break;
            case URI_REMINDERS:
                delete = sqLiteDatabase.delete("reminders", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int update = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_ACCOUNT_GROUP:
                // A null selection updates every row of the table. The returned count is the
                // number of rows changed.
                update = sqLiteDatabase.update("account_group", values, selection, selectionArgs);
                break;
            case URI_ACCOUNT:
                update = sqLiteDatabase.update("accounts", values, selection, selectionArgs);
                break;
            case URI_CATEGORY:
                update = sqLiteDatabase.update("category", values, selection, selectionArgs);
                break;
            case URI_HISTORY:
                update = sqLiteDatabase.update("history", values, selection, selectionArgs);
                break;
            case URI_REMINDERS:
                update = sqLiteDatabase.update("reminders", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }

}
