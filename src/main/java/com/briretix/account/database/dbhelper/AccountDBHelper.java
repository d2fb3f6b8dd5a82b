package com.briretix.account.database.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briretix.account.utils.CustomContext;

/**
 * Creates and upgrades the SQLite database "account". Schema version 3 is current.
 */
public class AccountDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "account";

    public static final int DATABASE_VERSION_V1 = 1;
    public static final int DATABASE_VERSION_V2 = 2;
    public static final int DATABASE_VERSION_V3 = 3;

    private CustomContext customContext;

    public AccountDBHelper(Context context) {
        // Raising this version makes existing installs run onUpgrade with their stored version as
        // oldVersion.
        super(context, DATABASE_NAME, null, DATABASE_VERSION_V3);
        customContext = new CustomContext(context);
    }


    /**
     * Runs only when no database exists yet. It builds the full current schema, including
     * history.is_income_expense, so a fresh install never runs onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        /**
         * Table: Account Type
         */
        sqLiteDatabase.execSQL("CREATE TABLE " + "tbl_ac_type" + " ( "
                + "act_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "act_name" + " VARCHAR(100) NOT NULL "
                + ");");
        /**
         * Table: Account History
         */
        sqLiteDatabase.execSQL("CREATE TABLE " + "tbl_ac_history" + " ( "
                + "ach_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ach_process" + " INTEGER, "
                + "ach_process_tag" + " INTEGER, "
                + "ach_date" + " DATE, "
                + "ach_remark" + " VARCHAR(100) NOT NULL, "
                + "ach_amount" + " REAL,"
                + "ach_ac_type_id" + " INTEGER"
                + ");");

        /**
         * Table: Reminder
         */
        sqLiteDatabase.execSQL("CREATE TABLE " + "tbl_reminder" + " ( "
                + "r_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "r_message" + " VARCHAR(100) NOT NULL, "
                + "r_longtime" + " LONG, "
                + "r_added" + " BOOLEAN "
                + ");");

        // Table Account Group
        sqLiteDatabase.execSQL("CREATE TABLE " + "account_group" + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " VARCHAR(30) UNIQUE NOT NULL "
                + "); ");
        // Table Account
        sqLiteDatabase.execSQL("CREATE TABLE " + "accounts" + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " VARCHAR(30) UNIQUE NOT NULL, "
                + "account_group_id" + " INTEGER "
                + "); ");

        //Table Category
        sqLiteDatabase.execSQL("CREATE TABLE " + "category" + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name" + " VARCHAR(30) UNIQUE NOT NULL, "
                + "process" + " INTEGER "
                + "); ");

        // Table History
        sqLiteDatabase.execSQL("CREATE TABLE " + "history" + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "process" + " INTEGER, "
                + "process_tag" + " INTEGER, "
                + "date" + " INTEGER, "
                + "account_id" + " INTEGER, "
                + "category_id" + " INTEGER, "
                + "amount" + " DOUBLE, "
                + "content" + " VARCHAR(50), "
                + "is_income_expense" + " INTEGER DEFAULT 0 "
                + "); ");

        //Table Reminders
        sqLiteDatabase.execSQL("CREATE TABLE " + "reminders" + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "message" + " VARCHAR(100) NOT NULL, "
                + "longtime" + " LONG, "
                + "added" + " BOOLEAN  "
                + "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        customContext.log("VersionOld:" + String.valueOf(oldVersion));
        customContext.log("VersionNew" + String.valueOf(newVersion));
        // The cases have no break, so an upgrade from version 1 runs both steps and one from
        // version 2 runs only the column add. An old version of 3 or higher matches no case and
        // changes nothing.
        switch (oldVersion) {
            case DATABASE_VERSION_V1:
                customContext.log("VersionUpgrade:" + String.valueOf(1));
                // Adds the five tables that onCreate also builds. The history table created here
                // already has is_income_expense, so the version 2 ALTER that follows fails on the
                // duplicate column, and its catch logs that.
                try {
                    // Table Account Group
                    db.execSQL("CREATE TABLE " + "account_group" + " ( "
                            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "name" + " VARCHAR(30) UNIQUE NOT NULL "
                            + "); ");
                    // Table Account
                    db.execSQL("CREATE TABLE " + "accounts" + " ( "
                            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "name" + " VARCHAR(30) UNIQUE NOT NULL, "
                            + "account_group_id" + " INTEGER "
                            + "); ");

                    //Table Category
                    db.execSQL("CREATE TABLE " + "category" + " ( "
                            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "name" + " VARCHAR(30) UNIQUE NOT NULL, "
                            + "process" + " INTEGER "
                            + "); ");

                    // Table History
                    db.execSQL("CREATE TABLE " + "history" + " ( "
                            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "process" + " INTEGER, "
                            + "process_tag" + " INTEGER, "
                            + "date" + " INTEGER, "
                            + "account_id" + " INTEGER, "
                            + "category_id" + " INTEGER, "
                            + "amount" + " DOUBLE, "
                            + "content" + " VARCHAR(50), "
                            + "is_income_expense" + " INTEGER DEFAULT 0 "
                            + "); ");

                    //Table Reminders
                    db.execSQL("CREATE TABLE " + "reminders" + " ( "
                            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "message" + " VARCHAR(100) NOT NULL, "
                            + "longtime" + " LONG, "
                            + "added" + " BOOLEAN  "
                            + "); ");
                } catch (Exception e) {
                    // Errors are logged and swallowed, so the upgrade continues and the stored
                    // version still advances.
                    customContext.log("ERROR V1 : " + e.getMessage());
                }

            case DATABASE_VERSION_V2:
                customContext.log("VersionUpgrade:" + String.valueOf(2));
                try {
                    // Existing history rows get is_income_expense = 0 from the column default.
                    db.execSQL("ALTER TABLE " + "history" + " ADD COLUMN "
                            + "is_income_expense" + " INTEGER DEFAULT 0");
                } catch (Exception e) {
                    customContext.log("ERROR V2 : " + e.getMessage());
                }
        }
    }
}
