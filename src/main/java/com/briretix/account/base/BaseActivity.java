/*
 * Shared base for the app's activities. On creation it sets up the session, the CustomContext
 * helper, a content resolver and Firebase Analytics, and it reads the redirect page from the
 * launching intent or from saved state. On a resume where the session reports first use, it clears
 * that flag and then seeds the provider tables with default account groups, accounts and
 * categories. In the same pass it copies rows from the old account, history and reminder tables
 * into the new ones. Subclasses also get an analytics event helper, a permission check, an
 * intro-overlay helper and a bulk update of history rows.
 */
package com.briretix.account.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.briretix.account.R;
import com.briretix.account.database.oldtable.TblAccountHistory;
import com.briretix.account.database.oldtable.TblAccountType;
import com.briretix.account.database.oldtable.TblReminder;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.utils.CustomContext;
import com.briretix.account.utils.MyFormat;
import com.briretix.account.utils.SessionManager;

import java.util.Locale;

/**
 * Subclasses must call super.onCreate before they use session, customContext or the analytics
 * helper, because those are only assigned there.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * These request codes differ from each other and from BaseFragment's 101 and 104, so a result
     * callback can tell the requests apart.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE = 102;
    public static final int REQUEST_IMAGE_PIC = 103;

    static {
        // Runs once when the class loads, before any activity's onCreate, so AppCompat can inflate
        // vector drawables from resources for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    final int min = 10000;
    final int max = 99999;
    /**
     * The placeholder only lasts until onCreate replaces it with the default locale's display
     * language.
     */
    public String userLanguage = "Unknown Language";
    /**
     * All three migration methods share this single cursor, and each one closes its own query
     * before the next method reuses the field.
     */
    private Cursor cursor;
    private FirebaseAnalytics firebaseAnalytics;
    private ContentResolver contentResolver = null;
    public CustomContext customContext;
    public SessionManager session;
    public String redirectPage = "";

    public static boolean isDebug() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display language is captured once per activity creation and is later sent with every
        // analytics event as the language parameter.
        userLanguage = Locale.getDefault().getDisplayLanguage();
        session = new SessionManager(this);
        customContext = new CustomContext(this);
        contentResolver = getContentResolver();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // On a fresh start, redirectPage comes from the intent extras and is null when there are
        // no extras. When the activity is recreated, it is read back from the saved Bundle under
        // the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                redirectPage = null;
            } else {
                // Bundle.getString returns null when the key is absent, so redirectPage can be
                // null on both paths.
                redirectPage = extras.getString(CustomContext.PARCEL);
            }
        } else {
            redirectPage = (String) savedInstanceState.getSerializable(CustomContext.PARCEL);
        }
    }

    /**
     * Builds parameter keys from the upper-cased event name. For example, "login" with a user name
     * of "My Wallet" logs event LOGIN with LOGIN_ID, LOGIN_NAME = "My_Wallet" and LOGIN_LANGUAGE.
     */
    public void sendCustomEvent(String eventName) {
        String user_id = session.getDevideId();
        // Spaces become underscores, so the name is passed as one token both as a parameter value
        // and as a user property value.
        String user_name = session.getKeyUserName().replaceAll(" ", "_");
        eventName = eventName.toUpperCase();
        customContext.log(eventName);
        customContext.log(userLanguage);
        Bundle params = new Bundle();
        params.putString(eventName + "_ID", user_id);
        params.putString(eventName + "_NAME", user_name);
        // The language parameter is left out when the display language is empty, while the ID and
        // name parameters are always added.
        if (!TextUtils.isEmpty(userLanguage)) {
            params.putString(eventName + "_LANGUAGE", userLanguage);
        }
        firebaseAnalytics.logEvent(eventName, params);
        // The collection and session settings and the user ID are applied after the event is
        // logged, and they are reapplied on every call.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(5000);
        firebaseAnalytics.setSessionTimeoutDuration(5000);
        firebaseAnalytics.setUserId(user_id);
        firebaseAnalytics.setUserProperty(eventName, user_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first-use flag is cleared before any inserts. If one of the seeding steps throws,
        // the sequence will not run again on a later resume.
        if (session.isFirstUse()) {
            session.setFirstUse(false);
            // Account groups are inserted first, then the old accounts are copied, then the
            // default accounts are added. The history and reminder copies come last, after
            // accounts and categories exist.
            initAccountGroups();
            initOldAccountToNewAccount();
            initAccount();
            initCategory();
            initOldHistoryToNewHistory();
            initOldReminderToNewReminder();
        }
    }

    private void initOldHistoryToNewHistory() {
        // Copies each old history row into the new history table and keeps the old id. A null
        // cursor or an empty result inserts nothing.
        cursor = contentResolver.query(TblAccountHistory.URI, TblAccountHistory.PROJECTION, null, null, null);
        MyFormat myFormat = new MyFormat();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(TblAccountHistory.I_ID);
                        int process = cursor.getInt(TblAccountHistory.I_PROCESS);
                        int process_tag = cursor.getInt(2);
                        String datetime = cursor.getString(TblAccountHistory.I_DATE);
                        String note = cursor.getString(TblAccountHistory.I_REMARK);
                        double amount = cursor.getDouble(TblAccountHistory.I_AMOUNT);
                        int account_id = cursor.getInt(TblAccountHistory.I_ACCOUNT_ID);
                        customContext.log(id + "|" + process + "|" + process_tag + "|" + datetime + "|" + note + "|" + amount + "|" + account_id);
                        // The old date string is parsed with the DATE_SQLITE pattern, and
                        // getTime() turns it into a numeric timestamp for the new row.
                        ContentValues contentValues = TableHistory.insertValue(id, process, process_tag, myFormat.getDate(datetime, MyFormat.DATE_SQLITE).getTime(), account_id, 5, amount, note);
                        Uri result = contentResolver.insert(TableHistory.URI, contentValues);
                        // The insert result is only logged; a failed insert (null Uri) does not
                        // stop the loop.
                        if (result != null)
                            customContext.log(result.toString());
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
    }

    private void initOldReminderToNewReminder() {
        // Each old reminder becomes a new reminder made of its message, its stored long time and a
        // status flag. The old id is logged but not passed on.
        cursor = contentResolver.query(TblReminder.URI, TblReminder.FULL_PROJECTION, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean status = false;
                        // The status is true only when column 3 holds 0; any other value gives
                        // false.
                        if (cursor.getInt(3) == 0)
                            status = true;
                        customContext.log(cursor.getInt(TblReminder.I_ID) + "|" + cursor.getString(TblReminder.I_MESSAGE) + "|" + status);
                        ContentValues contentValues = TableReminder.insertValue(cursor.getString(TblReminder.I_MESSAGE), cursor.getLong(TblReminder.I_LONGTIME), status);
                        Uri result = contentResolver.insert(TableReminder.URI, contentValues);
                        if (result != null) {
                            customContext.log(result.toString());
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
    }

    private void initOldAccountToNewAccount() {
        // Copies each old account row into the new accounts table, keeping its id and name.
        cursor = contentResolver.query(TblAccountType.URI, TblAccountType.PROJECTION, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(TblAccountType.I_ID) + "|" + cursor.getString(TblAccountType.I_NAME));
                        ContentValues contentValues = TableAccounts.insertValue(cursor.getInt(TblAccountType.I_ID), cursor.getString(TblAccountType.I_NAME), 11);
                        Uri result = contentResolver.insert(TableAccounts.URI, contentValues);
                        if (result != null) {
                            customContext.log(result.toString());
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
    }

    private void initAccountGroups() {
        ContentResolver contentResolver = getContentResolver();
        // Inserts eleven groups, one at a time, in a fixed order. Because getString resolves
        // against the current locale, the stored names are in whatever language is active on first
        // run.
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_cash)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_accounts)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_card)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_debit_card)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_savings)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_prepaid)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_investment)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_overdrafts)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_loan)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_insurance)));
        contentResolver.insert(TableAccountGroup.URI, TableAccountGroup.insertValue(getString(R.string.default_db_others)));
    }

    private void initAccount() {
        ContentResolver contentResolver = getContentResolver();
        // Three default accounts are created with second arguments 1, 2 and 3, in the same order
        // as the first three groups inserted by initAccountGroups.
        ContentValues contentValues = TableAccounts.insertValue(getString(R.string.default_db_cash), 1);
        contentResolver.insert(TableAccounts.URI, contentValues);
        contentValues = TableAccounts.insertValue(getString(R.string.default_db_accounts), 2);
        contentResolver.insert(TableAccounts.URI, contentValues);
        contentValues = TableAccounts.insertValue(getString(R.string.default_db_card), 3);
        contentResolver.insert(TableAccounts.URI, contentValues);
    }

    private void initCategory() {
        ContentResolver contentResolver = getContentResolver();
        //for income category
        int income_flag = TableCategory.PROCESS_CREDIT;
        // Inserts four income categories, one category flagged for both, and eleven expense
        // categories, each as its own insert through the provider.
        ContentValues cv = TableCategory.insertValue(getString(R.string.default_db_allowance), income_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_salary), income_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_petty_cash), income_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_bonus), income_flag);
        contentResolver.insert(TableCategory.URI, cv);

        //for both category
        int both_flag = TableCategory.PROCESS_BOTH;
        cv = TableCategory.insertValue(getString(R.string.default_db_other), both_flag);
        contentResolver.insert(TableCategory.URI, cv);

        //for expense category
        int expense_flag = TableCategory.PROCESS_EXPENSE;
        cv = TableCategory.insertValue(getString(R.string.default_db_food), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_social_life), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_self_development), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_transportation), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_culture), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_household), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_apparel), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_beauty), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_health), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_education), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
        cv = TableCategory.insertValue(getString(R.string.default_db_gift), expense_flag);
        contentResolver.insert(TableCategory.URI, cv);
    }

    /**
     * Sets is_income_expense to 1 on every history row whose process is not PROCESS_TRANSFER.
     * Transfer rows keep their current value.
     */
    public void updateDataV18() {
        ContentValues values = new ContentValues();
        values.put(TableHistory.IS_INCOME_EXPENSE, 1);
        ContentResolver contentResolver = getContentResolver();
        // The "?" placeholder is bound to PROCESS_TRANSFER as a string. The count of updated rows
        // returned by update is ignored.
        contentResolver.update(TableHistory.URI, values, "process != ?", new String[]{String.valueOf(TableHistory.PROCESS_TRANSFER)});
    }

    public boolean isPermissionAllowed(String permission) {
        // This only checks the current grant state and never asks the user. It returns true only
        // for PERMISSION_GRANTED.
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void showIntro(View v, String usageId, String text, Focus focusType, FocusGravity gravity, MaterialIntroListener listener) {
        // Shows a highlight over v with the given text after a 200 ms delay, with fade animation
        // on and dot animation off. performClick(true) is set, and usageId is passed to the
        // library as the intro's usage id.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(false)
                .setFocusGravity(gravity)
                .setFocusType(focusType)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(listener)
                .performClick(true)
                .setInfoText(text)
                .setTarget(v)
                .setUsageId(usageId)
                .show();
    }

}
