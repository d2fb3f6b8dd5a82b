/*
 * Creates and migrates the app's SQLite database named "account" at schema version 3. On a fresh
 * install onCreate builds the three tables from the oldtable package and the five current ones.
 * When an existing database has an older version, onUpgrade applies each step from that version
 * upward. Version numbers and step errors are logged through CustomContext.
 */
package com.briretix.account.database.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briretix.account.database.oldtable.TblAccountHistory;
import com.briretix.account.database.oldtable.TblAccountType;
import com.briretix.account.database.oldtable.TblReminder;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.utils.CustomContext;

public class AccountDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "account";

    /**
     * The constructor passes V3 as the current version, and onUpgrade has a case for each version
     * below it.
     */
    public static final int DATABASE_VERSION_V1 = 1;
    public static final int DATABASE_VERSION_V2 = 2;
    public static final int DATABASE_VERSION_V3 = 3;

    private CustomContext customContext;

    public AccountDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION_V3);
        customContext = new CustomContext(context);
    }


    /**
     * Both the oldtable tables and the current tables are created, so a new install has every
     * table the provider can query.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        /**
         * Table: Account Type
         */
        sqLiteDatabase.execSQL(TblAccountType.CREATE);
        /**
         * Table: Account History
         */
        sqLiteDatabase.execSQL(TblAccountHistory.CREATE);

        /**
         * Table: Reminder
         */
        sqLiteDatabase.execSQL(TblReminder.CREATE);

        // Table Account Group
        sqLiteDatabase.execSQL(TableAccountGroup.CREATE_TABLE);
        // Table Account
        sqLiteDatabase.execSQL(TableAccounts.CREATE_TABLE);

        //Table Category
        sqLiteDatabase.execSQL(TableCategory.CREATE_TABLE);

        // Table History
        sqLiteDatabase.execSQL(TableHistory.CREATE_TABLE);

        //Table Reminders
        sqLiteDatabase.execSQL(TableReminder.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        customContext.log("VersionOld:" + String.valueOf(oldVersion));
        customContext.log("VersionNew" + String.valueOf(newVersion));
        // The cases have no break. Upgrading from version 1 runs the version 1 step and then falls
        // through to the version 2 step, while upgrading from version 2 runs only the version 2
        // step. For example, going from 1 to 3 creates the five current tables and then adds the
        // income/expense column to history.
        switch (oldVersion) {
            case DATABASE_VERSION_V1:
                customContext.log("VersionUpgrade:" + DATABASE_VERSION_V1);
                try {
                    // Table Account Group
                    db.execSQL(TableAccountGroup.CREATE_TABLE);
                    // Table Account
                    db.execSQL(TableAccounts.CREATE_TABLE);

                    //Table Category
                    db.execSQL(TableCategory.CREATE_TABLE);

                    // Table History
                    db.execSQL(TableHistory.CREATE_TABLE);

                    //Table Reminders
                    db.execSQL(TableReminder.CREATE_TABLE);
                } catch (Exception e) {
                    // Errors are logged and swallowed, so the next step still runs. Because
                    // onUpgrade returns normally, the database is still marked with the new
                    // version even if a statement failed.
                    customContext.log("ERROR V1 : " + e.getMessage());
                }

            case DATABASE_VERSION_V2:
                customContext.log("VersionUpgrade:" + DATABASE_VERSION_V2);
                try {
                    db.execSQL(TableHistory.V3_ADD_COLUMN_INCOME_EXPENSE);
                } catch (Exception e) {
                    // Same as version 1: a failed column addition is only logged, and the upgrade
                    // completes.
                    customContext.log("ERROR V2 : " + e.getMessage());
                }
        }
    }
}
