/*
 * Checks the default data written on first use and the upgrade of older database schemas.
 * oldDatabase writes old tables straight into the "account" database file before the app opens it.
 * existingUser fills the session as an already registered user. The tests then launch through
 * AppDriver and read the results back through the content resolver with rows, or with raw SQL on
 * the file.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.activities.RegisterActivity;
import com.briretix.account.database.oldtable.TblAccountHistory;
import com.briretix.account.database.oldtable.TblAccountType;
import com.briretix.account.database.oldtable.TblReminder;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstUseTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Turns each row into its columns as text joined by '|', in cursor order. For example, a row
     * with 1 and "Cash" in its first two columns becomes "1|Cash". The selection takes no
     * arguments.
     */
    private static List<String> rows(Uri uri, String[] projection, String selection, String order) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(uri, projection, selection, null, order)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.append('|').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * The "account" database file holding the version 1 tables. Marked as version 3 it stands for an old backup
     * restored while the database is open, so the helper does not upgrade it and PinActivity must.
     */
    private static SQLiteDatabase oldDatabase(int version) {
        // The database folder may not exist yet in a fresh test environment, so mkdirs runs before
        // the file is opened.
        File file = context().getDatabasePath("account");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(TblAccountType.CREATE);
        db.execSQL(TblAccountHistory.CREATE);
        db.execSQL(TblReminder.CREATE);
        // setVersion stores the number in the file's user_version, which the helper reads to
        // decide on an upgrade.
        db.setVersion(version);
        return db;
    }

    /** A user who registered before the update: logged in, seeded, no version code stored yet. */
    private static void existingUser() {
        // The PIN matches AppDriver.PIN so that typePin can unlock. With login set and first use
        // cleared, PinActivity shows its keypad instead of sending the user to register.
        SessionManager session = new SessionManager(context());
        session.setKeyUserName(AppDriver.NAME);
        session.setKeyPin(AppDriver.PIN);
        session.setKeyIsLogin(true);
        session.setFirstUse(false);
    }

    /** The first screen seeds 11 groups, 3 accounts in the first three groups and 16 categories, once. */
    @Test
    public void firstUseSeedsDefaultsOnce() {
        // Registering and unlocking reaches the first screen, which writes the defaults.
        AppDriver.openMain(null);

        // 11 groups, sorted by id; the last one, id 11, carries the localized "others" name.
        List<String> groups = rows(TableAccountGroup.URI, TableAccountGroup.PROJECTION, null, "id");
        assertEquals(11, groups.size());
        assertEquals("11|" + context().getString(R.string.default_db_others), groups.get(10));
        // Three accounts, one in each of the first three groups.
        assertEquals(Arrays.asList("1|Cash|1|Cash", "2|Accounts|2|Accounts", "3|Card|3|Card"),
                rows(TableJoin.URI_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, TableJoin.PROJECTION_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, null, "accounts.id"));
        // Worked count: 4 categories with process 0, 11 with process 1 and 1 with process 2 (id 5)
        // give the 16 in total.
        assertEquals(16, rows(TableCategory.URI, TableCategory.PROJECTION, null, null).size());
        assertEquals(4, rows(TableCategory.URI, TableCategory.PROJECTION, "process = 0", null).size());
        assertEquals(11, rows(TableCategory.URI, TableCategory.PROJECTION, "process = 1", null).size());
        assertEquals(Arrays.asList("5|" + context().getString(R.string.default_db_other) + "|2"),
                rows(TableCategory.URI, TableCategory.PROJECTION, "process = 2", null));
    }

    /** Launching over a version 1 database upgrades it and copies old accounts, history and reminders. */
    @Test
    public void launchOverVersion1DatabaseUpgradesAndCopiesOldRows() {
        // Builds a version 1 file with two account types, two history rows at 01:00 and 02:00 on 5
        // March 2019, and one reminder. GregorianCalendar months count from 0, so 2 means March.
        // The file is closed so that the app opens it itself.
        SQLiteDatabase db = oldDatabase(1);
        db.insert(TblAccountType.TABLE_NAME, null, TblAccountType.setValue(1, "Wallet"));
        db.insert(TblAccountType.TABLE_NAME, null, TblAccountType.setValue(2, "Bank"));
        long day = new GregorianCalendar(2019, 2, 5).getTimeInMillis();
        db.insert(TblAccountHistory.TABLE_NAME, null, TblAccountHistory.setInsertValue(0, 0, new Date(day + 3600000), "Pay", 250.5, 2));
        db.insert(TblAccountHistory.TABLE_NAME, null, TblAccountHistory.setInsertValue(1, 1, new Date(day + 7200000), "Lunch", 12, 1));
        db.insert(TblReminder.TABLE_NAME, null, TblReminder.setValue("Rent", 1900000000000L));
        db.close();

        // With no registered user, PinActivity starts RegisterActivity. Following it creates that
        // activity; the upgrade has happened by the time the rows are read.
        PinActivity pin = AppDriver.openPin(null);
        AppDriver.follow(pin, RegisterActivity.class);

        // The old types become accounts 1 and 2 in group 11, named Others, ahead of the three
        // default accounts, which move to ids 3 to 5.
        assertEquals(Arrays.asList("1|Wallet|11|Others", "2|Bank|11|Others", "3|Cash|1|Cash", "4|Accounts|2|Accounts", "5|Card|3|Card"),
                rows(TableJoin.URI_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, TableJoin.PROJECTION_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, null, "accounts.id"));
        // Both copied rows store the day itself, not the 01:00 or 02:00 time, and get category 5,
        // "Other". Only the first 10 columns of the join projection are read.
        assertEquals(Arrays.asList("1|0|0|" + day + "|2|5|250.5|Pay|Bank|Other", "2|1|1|" + day + "|1|5|12|Lunch|Wallet|Other"),
                rows(TableJoin.URI_JOIN_HISORY_ACCOUNT_CATEGORY, Arrays.copyOf(TableJoin.PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY, 10), null, "history.id"));
        assertEquals(Arrays.asList("Rent|1900000000000"),
                rows(TableReminder.URI, new String[]{TableReminder.MESSAGE, TableReminder.LONGTIME}, null, null));
    }

    /** PinActivity finds history without is_income_expense (a v2 schema), adds it and marks non-transfer rows; unlock works. */
    @Test
    public void pinActivityUpgradesVersion2Schema() {
        // Version 3 with the new tables, except that history has no is_income_expense column. The
        // rows are an income (process 0), an expense (process 1) and two transfer rows (process 2,
        // category -1).
        SQLiteDatabase db = oldDatabase(3);
        db.execSQL(TableAccountGroup.CREATE_TABLE);
        db.execSQL(TableAccounts.CREATE_TABLE);
        db.execSQL(TableCategory.CREATE_TABLE);
        db.execSQL(TableReminder.CREATE_TABLE);
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, process INTEGER, process_tag INTEGER,"
                + " date INTEGER, account_id INTEGER, category_id INTEGER, amount DOUBLE, content VARCHAR(50))");
        db.execSQL("INSERT INTO history (process, process_tag, date, account_id, category_id, amount, content) VALUES"
                + " (0, 0, 1, 1, 2, 100, 'in'), (1, 1, 2, 1, 6, 30, 'out'), (2, 0, 3, 2, -1, 20, 'to'), (2, 1, 3, 1, -1, 20, 'from')");
        db.close();
        // A registered user is needed so that PinActivity stays on its keypad, and the upgrade is
        // checked without going through registration.
        existingUser();

        PinActivity pin = AppDriver.openPin(null);

        // After the column is added, income and expense rows carry 1 and both transfer rows carry
        // 0.
        assertEquals(Arrays.asList("in|100|1", "out|30|1", "to|20|0", "from|20|0"),
                rows(TableHistory.URI, new String[]{TableHistory.CONTENT, TableHistory.AMOUNT, TableHistory.IS_INCOME_EXPENSE}, null, "id"));
        // After the upgrade, typing the PIN still starts MainActivity.
        AppDriver.typePin(pin, AppDriver.PIN);
        assertEquals(MainActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    /** PinActivity finds no history table (a v1 schema) and creates the new tables with the current columns. */
    @Test
    public void pinActivityUpgradesVersion1Schema() {
        // A version 3 file that holds only the old tables, closed at once so the app opens it.
        oldDatabase(3).close();
        existingUser();

        AppDriver.openPin(null);

        // The file is opened read-only to list its tables. SQLite's own tables and
        // android_metadata are filtered out by name.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("account").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name NOT LIKE 'android%' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        db.close();
        // The five new tables sit beside the three old ones, sorted by name, so the old tables are
        // not dropped.
        assertEquals(Arrays.asList("account_group", "accounts", "category", "history", "reminders", "tbl_ac_history", "tbl_ac_type", "tbl_reminder"), tables);
        // The new history table is empty, since the file had no history rows to copy.
        assertTrue(rows(TableHistory.URI, TableHistory.PROJECTION, null, null).isEmpty());
    }
}
