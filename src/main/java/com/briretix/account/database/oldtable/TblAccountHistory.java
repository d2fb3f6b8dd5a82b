/*
 * Describes the older account history table for a content provider, with its URI, MIME types,
 * column names, CREATE statement and cursor positions. Static builders pack ContentValues for
 * three cases: a full insert, a change to the two process columns, or a change to the other
 * fields. Both full builders share one static MyFormat and store DATE as text joined from two
 * formatted dates, not as a number.
 */
package com.briretix.account.database.oldtable;

import android.content.ContentValues;
import android.net.Uri;

import com.briretix.account.utils.MyFormat;

import java.util.Date;

public class TblAccountHistory {
    public static final Uri URI = Uri.parse("content://"
            + TblAccountHistory.AUTHORITY + "/" + TblAccountHistory.TABLE_NAME);
    public static final String AUTHORITY = "com.briretix.account.provider.accounthistory";
    /**
     * With TYPE inlined, ITEM_TYPE reads vnd.android.cursor.item/vnd.example.jdoe.tbl_ac_history,
     * and DIR_TYPE is the same with cursor.dir.
     */
    public static final String ITEM_TYPE = "vnd.android.cursor.item"
            + TblAccountHistory.TYPE;
    public static final String DIR_TYPE = "vnd.android.cursor.dir"
            + TblAccountHistory.TYPE;
    public static final String CONTENT = "content://";
    public static final int CODE_OLD_ACCOUNT_HISTORY = 998;
    public static final String TABLE_NAME = "tbl_ac_history";
    public static final String ID = "ach_id";
    public static final String PROCESS = "ach_process";
    public static final String PROCESS_TAG = "ach_process_tag";
    public static final String DATE = "ach_date";
    public static final String REMARK = "ach_remark";
    public static final String AMOUNT = "ach_amount";
    public static final String ACCOUNT_ID = "ach_ac_type_id";
    public static final String TYPE = "/vnd.example.jdoe." + TABLE_NAME;
    public static final String CREATE = "CREATE TABLE "
            + TblAccountHistory.TABLE_NAME + " ( " + TblAccountHistory.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TblAccountHistory.PROCESS
            + " INTEGER, " + TblAccountHistory.PROCESS_TAG + " INTEGER, "
            + TblAccountHistory.DATE + " DATE, " + TblAccountHistory.REMARK
            + " VARCHAR(100) NOT NULL, " + TblAccountHistory.AMOUNT
            + " REAL," + TblAccountHistory.ACCOUNT_ID
            + " INTEGER);";

    /**
     * Positions follow PROJECTION order; position 2 is PROCESS_TAG, which has no index constant
     * here, so I_DATE is 3.
     */
    public static final int I_ID = 0;
    public static final int I_PROCESS = 1;
    public static final int I_DATE = 3;
    public static final int I_REMARK = 4;
    public static final int I_AMOUNT = 5;
    public static final int I_ACCOUNT_ID = 6;

    public static String[] PROJECTION = { TblAccountHistory.ID,
            TblAccountHistory.PROCESS, TblAccountHistory.PROCESS_TAG,
            TblAccountHistory.DATE, TblAccountHistory.REMARK,
            TblAccountHistory.AMOUNT, TblAccountHistory.ACCOUNT_ID };
    public String TAG = getClass().getSimpleName();
    /**
     * Every builder call uses this one instance, since all the builders are static.
     */
    private static MyFormat format = new MyFormat();

    public static ContentValues setInsertValue(int process, int process_tag,
                                               Date date_string, String remark, double amount, int typeID) {
        // The stored date is the caller's date in format DATE_SQLITE followed by the current
        // moment in format HSM_TIME. The second part records when the row is written and takes
        // nothing from date_string.
        String date = format.getDisplayDate(date_string, MyFormat.DATE_SQLITE) + format.getDisplayDate(new Date(), MyFormat.HSM_TIME);
        ContentValues values = new ContentValues();
        values.put(PROCESS, process);
        values.put(PROCESS_TAG, process_tag);
        values.put(DATE, date);
        values.put(REMARK, remark);
        values.put(AMOUNT, amount);
        values.put(ACCOUNT_ID, typeID);
        return values;

    }

    /**
     * Touches only PROCESS and PROCESS_TAG, so the stored DATE keeps its earlier time part.
     */
    public static ContentValues updateProcess(int process, int process_Tag) {
        ContentValues values = new ContentValues();
        values.put(PROCESS, process);
        values.put(PROCESS_TAG, process_Tag);
        return values;
    }

    public static ContentValues updateHistoryInfo(Date date_string, String remark, double amount, int accountId) {
        // Because the time part comes from new Date() here too, each update rewrites it with the
        // moment of the update, even when date_string is unchanged.
        String date = format.getDisplayDate(date_string, MyFormat.DATE_SQLITE) + format.getDisplayDate(new Date(), MyFormat.HSM_TIME);
        ContentValues values = new ContentValues();
        values.put(DATE, date);
        values.put(REMARK, remark);
        values.put(AMOUNT, amount);
        values.put(ACCOUNT_ID, accountId);
        return values;
    }

}
