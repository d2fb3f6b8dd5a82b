/*
 * Exercises AccountProvider through the application's ContentResolver, using each URI the way the
 * app's lists do. Small helpers insert through a URI and check that the provider returns that URI
 * with the new id appended; other helpers query and leave the cursor on the first row, so the
 * tests read columns by index against TableJoin's projections. The old Tbl* tables are filled
 * straight through AccountDBHelper and then read back through the provider. Each test assumes that
 * its tables start empty: the delete check and the empty-sum check both depend on that.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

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
import com.briretix.account.utils.MyFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** AccountProvider on every URI it serves, with TableJoin's projections checked on small data. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets this resolver from its own
     * Robolectric application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private long insert(Uri uri, ContentValues values) {
        Uri row = resolver.insert(uri, values);
        // parseId reads the last path segment; comparing with withAppendedId shows that the
        // provider returned exactly base URI plus id.
        long id = ContentUris.parseId(row);
        assertEquals(ContentUris.withAppendedId(uri, id), row);
        return id;
    }

    private int group(String name) {
        // Ids come back as long but are used as int foreign keys in the other inserts.
        return (int) insert(TableAccountGroup.URI, TableAccountGroup.insertValue(name));
    }

    private int account(String name, int groupId) {
        return (int) insert(TableAccounts.URI, TableAccounts.insertValue(name, groupId));
    }

    private void history(int process, int tag, long date, int accountId, int categoryId, double amount, int isIncomeExpense) {
        insert(TableHistory.URI, TableHistory.insertValue(process, tag, date, accountId, categoryId, amount, "note", isIncomeExpense));
    }

    private Cursor query(Uri uri, String[] projection, String selection, String sort) {
        Cursor cursor = resolver.query(uri, projection, selection, null, sort);
        // Fails on an empty result and leaves the cursor on the first row, so callers read columns
        // without moving it.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    private void assertInsertUpdateDelete(Uri uri, ContentValues insert, ContentValues update, String column, String updated) {
        // An array, so that the anonymous observer can increment it; the observer is on a cursor
        // opened before any write.
        int[] changes = {0};
        resolver.query(uri, null, null, null, null).registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        long id = insert(uri, insert);
        String[] byId = {String.valueOf(id)};
        assertEquals(1, resolver.update(uri, update, "id = ?", byId));
        Cursor cursor = resolver.query(uri, new String[]{column}, "id = ?", byId, null);
        assertTrue(cursor.moveToFirst());
        // Values are read as strings, so a group id of 7 or a PROCESS of 2 are compared as "7" and
        // "2".
        assertEquals(updated, cursor.getString(0));
        cursor.close();
        assertEquals(1, resolver.delete(uri, "id = ?", byId));
        // The table must be empty after the single row is deleted, so each URI passed here must
        // start empty.
        assertEquals(0, resolver.query(uri, null, null, null, null).getCount());
        // Three notifications: one each for the insert, the update and the delete.
        assertEquals(3, changes[0]);
    }

    /** Each base table's URI inserts (returning its row URI), updates, queries and deletes, and each write notifies an open cursor. */
    @Test
    public void baseTablesInsertUpdateQueryDelete() {
        assertInsertUpdateDelete(TableAccountGroup.URI, TableAccountGroup.insertValue("Cash"),
                TableAccountGroup.updateValue("Wallet"), TableAccountGroup.NAME, "Wallet");
        // The update changes only the group id, from 1 to 7; the account name stays "Purse".
        assertInsertUpdateDelete(TableAccounts.URI, TableAccounts.insertValue("Purse", 1),
                TableAccounts.updateValue("Purse", 7), TableAccounts.ACCOUNT_GROUP_ID, "7");
        assertInsertUpdateDelete(TableCategory.URI, TableCategory.insertValue("Food", TableCategory.PROCESS_EXPENSE),
                TableCategory.updateValue("Food", TableCategory.PROCESS_BOTH), TableCategory.PROCESS, "2");
        // updateMove(1, 1) must leave PROCESS_TAG at 1 on the row it updates.
        assertInsertUpdateDelete(TableHistory.URI, TableHistory.insertValue(0, 0, 5L, 1, 1, 10.5, "a", 1),
                TableHistory.updateMove(1, 1), TableHistory.PROCESS_TAG, "1");
        // The added flag passed as true reads back as "1".
        assertInsertUpdateDelete(TableReminder.URI, TableReminder.insertValue("Pay rent", 99L),
                TableReminder.updateReminderAddedValue(true), TableReminder.ADDED, "1");
    }

    /** A refused insert, writes on read-only URIs and an unknown path all throw. */
    @Test
    public void errorPaths() {
        group("Cash");
        // A second "Cash" group is refused with an exception, not with a null URI.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue("Cash")));
        // The join and total URIs serve reads only, and so do the old Tbl* URIs below, for updates
        // and deletes.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(TableJoin.URI_TOTAL_OPENING, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(TblAccountType.URI, TblAccountType.updateAccount("x"), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(TblReminder.URI, null, null));
        // An unknown path under the provider's own authority is rejected as an unknown URI rather
        // than returning an empty cursor.
        Uri unknown = Uri.parse("content://" + TableJoin.AUTHORITY + "/nothing");
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertTrue(error.getMessage().contains("Unknown URI"));
    }

    /** The old Tbl* URIs read the old tables with their projections at their index constants, and the old history date parses as MyFormat's SQLite date. */
    @Test
    public void oldTablesAreReadable() {
        // The old tables are written straight through the helper, because their URIs refuse
        // writes.
        SQLiteDatabase db = new AccountDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert(TblAccountType.TABLE_NAME, null, TblAccountType.setValue(4, "Old bank"));
        // The date is built from a DATE_SQLITE string, so the round trip below checks the stored
        // text against the same format.
        Date day = new MyFormat().getDate("2019-07-14", MyFormat.DATE_SQLITE);
        db.insert(TblAccountHistory.TABLE_NAME, null, TblAccountHistory.setInsertValue(0, 1, day, "old note", 12.5, 4));
        db.insert(TblReminder.TABLE_NAME, null, TblReminder.setValue("Old reminder", 77L, true));

        Cursor type = query(TblAccountType.URI, TblAccountType.PROJECTION, null, null);
        assertEquals(4, type.getInt(TblAccountType.I_ID));
        assertEquals("Old bank", type.getString(TblAccountType.I_NAME));

        Cursor old = query(TblAccountHistory.URI, TblAccountHistory.PROJECTION, null, null);
        assertEquals("old note", old.getString(TblAccountHistory.I_REMARK));
        assertEquals(12.5, old.getDouble(TblAccountHistory.I_AMOUNT), 0);
        assertEquals(day, new MyFormat().getDate(old.getString(TblAccountHistory.I_DATE), MyFormat.DATE_SQLITE));

        Cursor reminder = query(TblReminder.URI, TblReminder.FULL_PROJECTION, null, null);
        assertEquals("Old reminder", reminder.getString(TblReminder.I_MESSAGE));
        assertEquals(77L, reminder.getLong(TblReminder.I_LONGTIME));
        // Column 3 of FULL_PROJECTION holds the added flag that was set to true, which reads back
        // as 1; no index constant is used here.
        assertEquals(1, reminder.getInt(3));
    }

    /** Accounts joined to their groups in projection order; an account whose group is missing is left out. */
    @Test
    public void joinAccountsAndGroups() {
        int cash = group("Cash");
        int bank = group("Bank");
        int savings = account("Savings", bank);
        account("Purse", cash);
        // The account in group 99, which was never inserted, must be missing from the join.
        account("Lost", 99);

        // Sorting by group id DESC puts "Bank", inserted second, first, so the first row is
        // "Savings". The columns are account id, account name, group id and group name.
        Cursor cursor = query(TableJoin.URI_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, TableJoin.PROJECTION_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, null, "account_group.id DESC");
        assertEquals(2, cursor.getCount());
        assertEquals(savings, cursor.getInt(0));
        assertEquals("Savings", cursor.getString(1));
        assertEquals(bank, cursor.getInt(2));
        assertEquals("Bank", cursor.getString(3));
    }

    /** History rows carry their account and category names at the indexes the lists read; a missing category leaves its name null. */
    @Test
    public void joinHistoryAccountsCategory() {
        int purse = account("Purse", group("Cash"));
        int food = (int) insert(TableCategory.URI, TableCategory.insertValue("Food", 1));
        history(1, 1, 200L, purse, food, 30, 1);
        // Category -1 does not exist, yet the row is kept and its category name reads as null.
        history(2, 0, 100L, purse, -1, 20, 0);

        // Sorted by date DESC, the row dated 200 comes first. Its columns are process 1, date 3,
        // account 4, category 5, amount 6, note 7, account name 8, category name 9 and flag 10.
        Cursor cursor = query(TableJoin.URI_JOIN_HISORY_ACCOUNT_CATEGORY, TableJoin.PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY, null, "history.date DESC");
        assertEquals(2, cursor.getCount());
        assertEquals(1, cursor.getInt(1));
        assertEquals(200L, cursor.getLong(3));
        assertEquals(purse, cursor.getInt(4));
        assertEquals(food, cursor.getInt(5));
        assertEquals(30, cursor.getDouble(6), 0);
        assertEquals("note", cursor.getString(7));
        assertEquals("Purse", cursor.getString(8));
        assertEquals("Food", cursor.getString(9));
        assertEquals(1, cursor.getInt(10));
        cursor.moveToNext();
        assertEquals(2, cursor.getInt(1));
        assertEquals("Purse", cursor.getString(8));
        assertNull(cursor.getString(9));
    }

    /** TableJoin's worked example: CREDIT 150, DEBIT 30, INCOME 100, EXPENSE 30; with no rows the sums are null. */
    @Test
    public void totalIncomeExpense() {
        Cursor empty = query(TableJoin.URI_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_TOTAL_CREDIT_DEBIT_INCOME_EXPENSE, null, null);
        assertEquals(1, empty.getCount());
        // With no history, one row still comes back with null sums.
        assertTrue(empty.isNull(0));

        history(0, 0, 1L, 1, 1, 100, 1);
        history(0, 0, 1L, 1, 1, 50, 0);
        history(1, 1, 1L, 1, 1, 30, 1);
        history(2, 0, 1L, 2, -1, 20, 0);
        history(2, 1, 1L, 1, -1, 20, 0);
        Cursor cursor = query(TableJoin.URI_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_TOTAL_CREDIT_DEBIT_INCOME_EXPENSE, null, null);
        assertEquals(1, cursor.getCount());
        // 150 is the two process-0 rows (100 + 50), 30 is the process-1 row, 100 is the process-0
        // row flagged 1 and 30 is the process-1 row flagged 1; the two process-2 rows of 20 count
        // in none.
        assertEquals(150, cursor.getDouble(0), 0);
        assertEquals(30, cursor.getDouble(1), 0);
        assertEquals(100, cursor.getDouble(2), 0);
        assertEquals(30, cursor.getDouble(3), 0);
    }

    /** One row per account in a known group: tag-0 amounts as INCOME, tag-1 as EXPENSE (transfers too), 0 for no history. */
    @Test
    public void accountGroupTotals() {
        int cash = group("Cash");
        int bank = group("Bank");
        int purse = account("Purse", cash);
        int idle = account("Idle", bank);
        int lost = account("Lost", 99);
        history(0, 0, 1L, purse, 1, 100, 1);
        history(2, 0, 1L, purse, -1, 20, 0);
        history(1, 1, 1L, purse, 1, 40, 1);
        // The 500 belongs to an account in group 99, which never exists, so it reaches no row.
        history(0, 0, 1L, lost, 1, 500, 1);

        // Sorting by group id ASC puts "Cash" before "Bank".
        Cursor cursor = query(TableJoin.URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, null, "account_group.id ASC");
        assertEquals(2, cursor.getCount());
        assertEquals(purse, cursor.getInt(0));
        assertEquals("Purse", cursor.getString(1));
        assertEquals(cash, cursor.getInt(2));
        assertEquals("Cash", cursor.getString(3));
        // INCOME 120 is the tag-0 amounts of "Purse", 100 plus the 20 transfer; EXPENSE 40 is its
        // tag-1 amount.
        assertEquals(120, cursor.getDouble(4), 0);
        assertEquals(40, cursor.getDouble(5), 0);
        cursor.moveToNext();
        assertEquals(idle, cursor.getInt(0));
        assertEquals("Bank", cursor.getString(3));
        // An account with no history gets sums of 0, not null.
        assertFalse(cursor.isNull(4));
        assertEquals(0, cursor.getDouble(4) + cursor.getDouble(5), 0);
    }

    /** The opening totals sum by tag over the rows the report's selection keeps. */
    @Test
    public void totalOpening() {
        history(0, 0, 100L, 1, 1, 100, 1);
        history(1, 1, 150L, 1, 1, 30, 1);
        history(2, 0, 180L, 2, -1, 5, 0);
        history(0, 0, 300L, 1, 1, 999, 1);
        history(1, 1, 120L, 2, 1, 7, 1);

        Cursor cursor = query(TableJoin.URI_TOTAL_OPENING, TableJoin.PROJECTION_OPENING,
                "history.date < 200 AND history.account_id = 1 AND history.process_tag IN (0,1)", null);
        assertEquals(1, cursor.getCount());
        assertEquals(100, cursor.getDouble(0), 0);
        assertEquals(30, cursor.getDouble(1), 0);
    }
}
