/*
 * Shows one of several lists in a single fragment: settings, account groups, accounts grouped
 * under their group, categories, reminders, a date-grouped transaction report, or local database
 * backups. The list is chosen by the type string set through setFragmentType before the view is
 * built. onCreateView hides every optional control, then the matching branch queries the content
 * provider, fills the list behind that branch's adapter and shows only the controls it uses. The
 * report branch calls applyFilter with values stored earlier by setFilterData, and that same pass
 * builds the CSV text that exportData later writes. Export, share and backup actions check storage
 * permission first, and onRequestPermissionsResult resumes them using the remembered share flag
 * and fragment type.
 */
package com.briretix.account.fragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

import com.github.clans.fab.FloatingActionButton;
import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.customreceiver.NotificationReceiver;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.listutils.listadapter.AccountAdapter;
import com.briretix.account.listutils.listadapter.AccountGroupAdapter;
import com.briretix.account.listutils.listadapter.BackupAdapter;
import com.briretix.account.listutils.listadapter.CategoryAdapter;
import com.briretix.account.listutils.listadapter.ReminderAdapter;
import com.briretix.account.listutils.listadapter.ReportAdapter;
import com.briretix.account.listutils.listadapter.SettingsAdapter;
import com.briretix.account.listutils.structure.AccountGroupStructure;
import com.briretix.account.listutils.structure.AccountStructure;
import com.briretix.account.listutils.structure.BackupStructure;
import com.briretix.account.listutils.structure.CategoryStructure;
import com.briretix.account.listutils.structure.HistoryStructure;
import com.briretix.account.listutils.structure.ReminderStructure;
import com.briretix.account.listutils.structure.SettingStructure;
import com.briretix.account.utils.CustomContext;
import com.briretix.account.utils.CustomFormat;
import com.briretix.account.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the click listener for the add button and the four action buttons, telling them apart
 * by object identity in onClick.
 */
public class CommonListFragment extends BaseFragment implements View.OnClickListener {


    /**
     * These are the values expected by setFragmentType. onCreateView, onClick and
     * onCreateOptionsMenu all switch on them, so any other string shows an empty list with every
     * optional control hidden.
     */
    public static final String SETTINGS = "SETTING";
    public static final String ACCOUNT_GROUP = "ACCOUNT_GROUP";
    public static final String ACCOUNTS = "ACCOUNTS";
    public static final String CATEGORY = "CATEGORY";
    public static final String REMINDER = "REMINDER";
    public static final String REPORT = "REPORT";
    public static final String BACKUP = "BACKUP";
    /**
     * Only the adapter for the current type is created in onCreateView; the others stay null for
     * the fragment's life.
     */
    private ReminderAdapter reminderAdapter;
    private BackupAdapter backupAdapter;
    private CategoryAdapter categoryAdapter;
    private AccountAdapter accountAdapter;
    private AccountGroupAdapter accountGroupAdapter;
    private SettingsAdapter settingsAdapter;
    private CustomFormat customFormat;
    private ReportAdapter reportAdapter;
    private View fragment_common_list;
    /**
     * Must be set before onCreateView runs, because a switch on a null String throws
     * NullPointerException.
     */
    private String fragmentType;
    private CustomContext customContext;
    /**
     * Each list is handed to its adapter by reference and then cleared and refilled in place, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private List<SettingStructure> settingStructureList = new ArrayList<>();
    private List<AccountGroupStructure> accountGroupStructureList = new ArrayList<>();
    private List<AccountStructure> accountStructureList = new ArrayList<>();
    private List<CategoryStructure> categoryStructureList = new ArrayList<>();
    private List<ReminderStructure> reminderStructureList = new ArrayList<>();
    private List<HistoryStructure> historyStructureList = new ArrayList<>();
    private List<BackupStructure> backupStructureList = new ArrayList<>();
    private MainActivity mainActivity;
    private ContentResolver contentResolver = null;
    /**
     * cursor is reused by every query branch and by applyFilter, while openingCursor holds the
     * totals from before the report range; each is closed right after it is read.
     */
    private Cursor cursor, openingCursor;
    /**
     * Holds the formatted date of the previous report row. applyFilter resets it before each pass
     * so that dates are compared only with rows of the same pass.
     */
    private String oldDate = "";
    private RecyclerView recycler_view_common;
    private FloatingActionButton fab_add_button;
    private CardView card_report_opening_container, card_report_balance_container;
    private TextView text_view_opening_balance, text_view_balance;
    private Button button_filter, button_export, button_share,button_backup;
    /**
     * startDate and endDate are placed directly into SQL text, and selectedProcess goes inside IN
     * (...), so it must be a comma-separated list of process tags. export_data is the CSV text
     * rebuilt by each applyFilter pass.
     */
    private String startDate, endDate, selectedProcess, export_data;
    /**
     * A value of -1 means no filter on that column. The int default is 0, which applyFilter
     * applies as a real id condition if setFilterData was never called.
     */
    private int accountId, categoryId;
    /**
     * Kept in a field so that a later write-permission grant can repeat the same export-or-share
     * action that asked for it.
     */
    private boolean share = false;
    private LinearLayout linear_report_button_group;
    /**
     * Root of shared external storage, used to build the app folder path.
     */
    private File sdCard = Environment.getExternalStorageDirectory();
    /**
     * Both are set only in the BACKUP branch of onCreateView, and exportBackup and
     * loadLocalBackupFile depend on them being set.
     */
    private File defaultDir,backupDir;

    /**
     * Casts the host context to MainActivity, so the fragment can only be attached to that
     * activity. Enabling the options menu lets the report menu appear.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getContext();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_common_list = inflater.inflate(R.layout.fragment_common_list, container, false);
        customFormat = new CustomFormat(getContext());
        customContext = new CustomContext(getContext());

        // requireNonNull throws if the fragment is not attached to a context at this point.
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();

        recycler_view_common = fragment_common_list.findViewById(R.id.recycler_view_common);
        recycler_view_common.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every optional control starts hidden; each type's branch below makes visible only the
        // ones it uses.
        fab_add_button = fragment_common_list.findViewById(R.id.fab_add_button);
        fab_add_button.setOnClickListener(this);
        fab_add_button.setVisibility(View.GONE);

        linear_report_button_group = fragment_common_list.findViewById(R.id.linear_report_button_group);
        linear_report_button_group.setVisibility(View.GONE);

        card_report_opening_container = fragment_common_list.findViewById(R.id.card_report_opening_container);
        card_report_opening_container.setVisibility(View.GONE);
        text_view_opening_balance = fragment_common_list.findViewById(R.id.text_view_opening_balance);

        card_report_balance_container = fragment_common_list.findViewById(R.id.card_report_balance_container);
        card_report_balance_container.setVisibility(View.GONE);
        text_view_balance = fragment_common_list.findViewById(R.id.text_view_balance);

        button_filter = fragment_common_list.findViewById(R.id.button_filter);
        button_filter.setOnClickListener(this);
        button_filter.setVisibility(View.GONE);

        button_export = fragment_common_list.findViewById(R.id.button_export);
        button_export.setOnClickListener(this);
        button_export.setVisibility(View.GONE);

        button_share = fragment_common_list.findViewById(R.id.button_share);
        button_share.setOnClickListener(this);
        button_share.setVisibility(View.GONE);

        button_backup = fragment_common_list.findViewById(R.id.button_backup);
        button_backup.setOnClickListener(this);
        button_backup.setVisibility(View.GONE);

        switch (getFragmentType()) {
            case SETTINGS:
                mainActivity.setTitle(getString(R.string.title_common_fragment_title_settings));
                settingsAdapter = new SettingsAdapter(getContext(), settingStructureList);
                recycler_view_common.setAdapter(settingsAdapter);
                settingStructureList.clear();

                // Row order matters: the delayed intro below targets child index 6. Counting from
                // 0, that is the quick-add row (group, account, category, username, currency, PIN,
                // quick add).
                settingStructureList.add(new SettingStructure(getString(R.string.key_account_group), ""));
                settingStructureList.add(new SettingStructure(getString(R.string.key_account), ""));
                settingStructureList.add(new SettingStructure(getString(R.string.key_category), ""));
                settingStructureList.add(new SettingStructure(getString(R.string.key_change_username), mainActivity.session.getKeyUserName()));
                settingStructureList.add(new SettingStructure(getString(R.string.key_change_currency), mainActivity.session.getKeyCurrencySymbol()));
                settingStructureList.add(new SettingStructure(getString(R.string.key_change_pin), ""));
                String keyQuickAdd;
                if (mainActivity.session.isKeyQuickAdd()) {
                    keyQuickAdd = getString(R.string.key_quick_add_on);
                } else {
                    keyQuickAdd = getString(R.string.key_quick_add_off);
                }
                settingStructureList.add(new SettingStructure(getString(R.string.key_quick_add), keyQuickAdd));
                settingStructureList.add(new SettingStructure(getString(R.string.key_backup_and_restore), ""));
                // The version row is added only when the package lookup succeeds; otherwise the
                // list ends at the backup-and-restore row.
                try {
                    String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                    settingStructureList.add(new SettingStructure(getString(R.string.key_version), version));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final String labelEnableQuickAddOption = getString(R.string.label_enable_quick_add_opition);
                // Posted 80 ms later so the RecyclerView has had time to lay out its rows.
                // getChildAt counts only attached views and returns null when fewer than seven
                // rows are laid out.
                Handler tempHandler = new Handler();
                tempHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showIntro(recycler_view_common.getChildAt(6), "v6_quick_add", labelEnableQuickAddOption, Focus.MINIMUM, FocusGravity.LEFT, null);
                    }
                }, 80);
                break;
            case ACCOUNTS:
                mainActivity.setTitle(getString(R.string.title_common_fragment_title_accounts));

                fab_add_button.setVisibility(View.VISIBLE);
                accountAdapter = new AccountAdapter(getContext(), accountStructureList, true);
                recycler_view_common.setAdapter(accountAdapter);
                accountStructureList.clear();

                // Sorting by group id keeps each group's accounts next to each other, which the
                // header-insertion logic below depends on.
                cursor = contentResolver.query(TableJoin.URI_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, TableJoin.PROJECTION_JOIN_ACCOUNTS_AND_ACCOUNT_GROUP, null, null, "account_group.id ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    // Starts at 0, so the first row gets a header unless its group id is also 0.
                    // For example, rows (group 1: Cash), (group 1: Bank), (group 2: Card) become:
                    // header 1, Cash, Bank, header 2, Card.
                    int old_account_group_id = 0;
                    do {
                        // Columns are read by position, following the join projection order:
                        // account id, account name, group id, group name.
                        int account_id = cursor.getInt(0);
                        String account_name = cursor.getString(1);
                        int account_group_id = cursor.getInt(2);
                        String account_group_name = cursor.getString(3);
                        customContext.log("ACCOUNT" + String.valueOf(account_id) + "|" + account_name + "|" + String.valueOf(account_group_id) + "|" + account_group_name);

                        if (old_account_group_id != account_group_id) {
                            old_account_group_id = account_group_id;
                            // The header entry copies the first account's fields and is flagged as
                            // a header. The account itself is still added below as a normal row.
                            AccountStructure accountStructureOne = new AccountStructure(getContext());
                            accountStructureOne.setId(account_id);
                            accountStructureOne.setName(account_name);

                            accountStructureOne.setAccount_group_id(account_group_id);
                            accountStructureOne.setAccount_group_name(account_group_name);

                            accountStructureOne.setHeader(true);

                            accountStructureList.add(accountStructureOne);
                        }

                        AccountStructure accounts = new AccountStructure(getContext());
                        accounts.setId(account_id);
                        accounts.setName(account_name);

                        accounts.setAccount_group_id(account_group_id);
                        accounts.setAccount_group_name(account_group_name);

                        accounts.setHeader(false);

                        accountStructureList.add(accounts);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                accountAdapter.notifyDataSetChanged();
                break;
            case ACCOUNT_GROUP:
                mainActivity.setTitle(getString(R.string.title_common_fragment_title_account_group));

                fab_add_button.setVisibility(View.VISIBLE);
                accountGroupAdapter = new AccountGroupAdapter(getContext(), accountGroupStructureList);
                recycler_view_common.setAdapter(accountGroupAdapter);
                accountGroupStructureList.clear();

                // Columns are looked up by name, and rows keep the order the provider returns them
                // in.
                cursor = contentResolver.query(TableAccountGroup.URI, TableAccountGroup.PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            customContext.log(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableAccountGroup.ID)))
                                    + cursor.getString(cursor.getColumnIndex(TableAccountGroup.NAME)));
                            accountGroupStructureList.add(new AccountGroupStructure(cursor.getInt(cursor.getColumnIndex(TableAccountGroup.ID)),
                                    cursor.getString(cursor.getColumnIndex(TableAccountGroup.NAME))));
                        } while (cursor.moveToNext());
                        // The adapter is notified only when at least one group row was read.
                        accountGroupAdapter.notifyDataSetChanged();
                    }
                    cursor.close();
                }
                break;
            case CATEGORY:
                mainActivity.setTitle(getString(R.string.title_common_fragment_title_category));
                fab_add_button.setVisibility(View.VISIBLE);

                categoryAdapter = new CategoryAdapter(getContext(), categoryStructureList);
                recycler_view_common.setAdapter(categoryAdapter);
                categoryStructureList.clear();

                cursor = contentResolver.query(TableCategory.URI, TableCategory.PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            customContext.log(String.valueOf(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)))
                                    + cursor.getString(cursor.getColumnIndex(TableCategory.NAME)) + "|" + String.valueOf(cursor.getInt(cursor.getColumnIndex(TableCategory.PROCESS))));

                            CategoryStructure categoryStructureOne = new CategoryStructure();
                            categoryStructureOne.setId(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)));
                            categoryStructureOne.setName(cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                            // Maps the stored process to two flags: credit-only sets credit,
                            // expense-only sets debit, both sets both, and any other value leaves
                            // both flags false.
                            int process = cursor.getInt(cursor.getColumnIndex(TableCategory.PROCESS));
                            boolean is_credit = false, is_debit = false;
                            switch (process) {
                                case TableCategory.PROCESS_CREDIT:
                                    is_credit = true;
                                    is_debit = false;
                                    break;
                                case TableCategory.PROCESS_EXPENSE:
                                    is_credit = false;
                                    is_debit = true;
                                    break;
                                case TableCategory.PROCESS_BOTH:
                                    is_credit = true;
                                    is_debit = true;
                                    break;
                                default:
                                    break;
                            }
                            categoryStructureOne.setCredit(is_credit);
                            categoryStructureOne.setDebit(is_debit);
                            categoryStructureList.add(categoryStructureOne);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                categoryAdapter.notifyDataSetChanged();
                break;
            case REMINDER:
                mainActivity.setTitle(getString(R.string.title_common_fragment_reminder));
                fab_add_button.setVisibility(View.VISIBLE);

                reminderAdapter = new ReminderAdapter(getContext(), reminderStructureList);
                recycler_view_common.setAdapter(reminderAdapter);
                reminderStructureList.clear();

                cursor = contentResolver.query(TableReminder.URI, TableReminder.PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Columns are read by the index constants that TableReminder defines
                            // for its projection.
                            int reminderId = cursor.getInt(TableReminder.I_ID);
                            String reminderMessage = cursor.getString(TableReminder.I_MESSAGE);
                            long reminderDate = cursor.getLong(TableReminder.I_LONGTIME);
                            int is_reminded = cursor.getInt(TableReminder.I_ADDED);

                            customContext.log("REMINDER_DATE" + String.valueOf(reminderId + "|" + reminderMessage + "|" + reminderDate + "|" + is_reminded));

                            ReminderStructure reminderStructure = new ReminderStructure(getContext());
                            reminderStructure.setId(reminderId);
                            reminderStructure.setMessage(reminderMessage);
                            reminderStructure.setLongTime(reminderDate);
                            // Any non-zero stored value counts as already added.
                            reminderStructure.setReminderAdded(is_reminded != 0);

                            // Each reminder gets its own broadcast PendingIntent, kept apart by
                            // using the reminder id as the request code. The message travels in
                            // the MESSAGE extra to NotificationReceiver.
                            Intent reminderIntent = new Intent(getContext(), NotificationReceiver.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("MESSAGE", reminderMessage);
                            reminderIntent.putExtras(bundle);

                            reminderStructure.setPendingIntent(PendingIntent.getBroadcast(getContext(), reminderStructure.getId(), reminderIntent, 0));

                            // Alarms are scheduled only for reminders not yet flagged.
                            // setReminderAlarm then sets the flag in the provider, so reopening
                            // this list does not schedule the same reminder again.
                            if (!reminderStructure.isReminderAdded()) {
                                setReminderAlarm(reminderStructure);
                            }

                            reminderStructureList.add(reminderStructure);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                reminderAdapter.notifyDataSetChanged();
                break;
            case REPORT:
                mainActivity.setTitle(getString(R.string.title_common_fragment_report));

                card_report_opening_container.setVisibility(View.VISIBLE);
                card_report_balance_container.setVisibility(View.VISIBLE);
                // The button group stays hidden here; the filter, export and share buttons are
                // turned on individually.
                linear_report_button_group.setVisibility(View.GONE);

                button_filter.setVisibility(View.VISIBLE);
                button_export.setVisibility(View.VISIBLE);
                button_share.setVisibility(View.VISIBLE);

                reportAdapter = new ReportAdapter(getContext(), historyStructureList, false);
                recycler_view_common.setAdapter(reportAdapter);

                // applyFilter reads the filter fields, so setFilterData must already have been
                // called when a REPORT view is created.
                applyFilter();
                break;
            case BACKUP:
                // Backups live in a backups folder inside a folder named after the app on external
                // storage.
                defaultDir = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.app_name));
                backupDir = new File(defaultDir.getAbsolutePath()+"/backups");
                backupAdapter = new BackupAdapter(getContext(), backupStructureList);
                recycler_view_common.setAdapter(backupAdapter);
                // Tapping any backup row opens a confirmation to restore that file over the live
                // database.
                recycler_view_common.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        restoreBackup(backupStructureList.get(position).getFile());
                    }
                }));
                linear_report_button_group.setVisibility(View.VISIBLE);
                button_backup.setVisibility(View.VISIBLE);
                // The list is filled now if read access is already held; otherwise it is filled
                // later from the permission result.
                checkReadPermission();
                break;

        }
        return fragment_common_list;
    }

    /**
     * On API 23 and later, read access is checked at runtime and requested if missing. Earlier
     * versions grant it at install, so the list loads straight away.
     */
    private void checkReadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionAllowed(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                loadLocalBackupFile(false);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ);
            }
        } else {
            loadLocalBackupFile(false);
        }
    }

    /**
     * Rebuilds the backup list from the files in backupDir, showing each file's name with its
     * last-modified date. listFiles returns null when the folder does not exist, which leaves the
     * list empty. toBottom is true after a new backup so the view scrolls to the last entry.
     */
    public void loadLocalBackupFile(boolean toBottom) {
        backupStructureList.clear();
        File[] listOfBackup = backupDir.listFiles();
        if (listOfBackup != null && listOfBackup.length > 0) {
            for (File backupFile : listOfBackup) {
                String fileName = backupFile.getName();
                String modifyDate = customFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, new Date(backupFile.lastModified()));


                BackupStructure backupStructure = new BackupStructure();
                backupStructure.setFileName(fileName);
                backupStructure.setFile(backupFile);

                backupStructure.setModifyDate(modifyDate);

                backupStructureList.add(backupStructure);
            }
            backupAdapter.notifyDataSetChanged();
            if (toBottom) {
                recycler_view_common.scrollToPosition(backupStructureList.size() - 1);
            }
        }
    }

    /**
     * Rebuilds the report for the current filter. One query returns history rows in the date
     * range; another returns income and expense totals from before startDate under the same
     * conditions. Rows are grouped by display date under a header holding that day's income and
     * expense. A running balance adds income and subtracts expense, and the CSV text is rebuilt
     * alongside.
     */
    private void applyFilter() {
        historyStructureList.clear();
        oldDate = "";
        export_data = "Date,Account,Credit/Debit,Amount,Category,Content\n";
        // whereStr selects rows before the range for the opening totals, and whereCondition
        // selects rows inside it. Both get the same extra conditions, so the opening balance
        // matches the filtered view.
        String whereStr = "history.date < " + startDate;
        String whereCondition = "history.date BETWEEN '" + startDate + "' AND '" + endDate + "'";
        if (accountId != -1) {
            whereCondition += " AND history.account_id = " + accountId;
            whereStr += " AND history.account_id = " + accountId;
        }
        if (categoryId != -1) {
            whereCondition += " AND history.category_id = " + categoryId;
            whereStr += " AND history.category_id = " + categoryId;
        }
        whereCondition += " AND history.process_tag IN (" + selectedProcess + ")";
        whereStr += " AND history.process_tag IN (" + selectedProcess + ")";

        openingCursor = contentResolver.query(TableJoin.URI_TOTAL_OPENING, TableJoin.PROJECTION_OPENING, whereStr, null, null);
        cursor = contentResolver.query(TableJoin.URI_JOIN_HISORY_ACCOUNT_CATEGORY, TableJoin.PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY, whereCondition, null, "history.date ASC");

        double total_balance = 0, openingBalance = 0;
        int position = 0;
        double totalIncome = 0, totalExpense = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only a starting value: the variable is reassigned in every iteration before it
                // is read.
                HistoryStructure historyStructure = new HistoryStructure(getContext());
                do {
                    // Columns are read by position in the join projection; column 1 is only
                    // written to the log.
                    int historyId = cursor.getInt(0);
                    int processId = cursor.getInt(2);
                    long longDate = cursor.getLong(3);
                    int accountId = cursor.getInt(4);
                    int categoryId = cursor.getInt(5);
                    double amount = cursor.getDouble(6);
                    String content = cursor.getString(7);
                    String accountName = cursor.getString(8);
                    String categoryName = cursor.getString(9);
                    int is_income_expense = cursor.getInt(10);
                    Date date = new Date(longDate);
                    customContext.log("DATA" + String.valueOf(historyId) + " | " + String.valueOf(cursor.getInt(1)) + " | " + String.valueOf(processId) + " | "
                            + customFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, date) + " | " + String.valueOf(accountId) + " | " + String.valueOf(categoryId) + " | " + String.valueOf(amount) + " | "
                            + content + " | " + accountName + " | " + categoryName + " | " + is_income_expense + " | ");

                    // Day totals reset when the formatted date changes, before this row's amount
                    // is added, so each header holds only its own day. Example: income 100 and
                    // expense 30 on one day, then income 50 the next. The first header ends at
                    // 100/30, the second at 50/0, and the running balance goes 100, 70, 120.
                    String currentDate = customFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, date);
                    if (!oldDate.equalsIgnoreCase(currentDate)) {
                        totalExpense = 0;
                        totalIncome = 0;
                    }
                    // Only these two process ids change the totals; a row with any other id still
                    // appears in the list but adds nothing.
                    if (processId == TableHistory.PROCESS_INCOME) {
                        totalIncome += amount;
                        total_balance += amount;
                    }
                    if (processId == TableHistory.PROCESS_EXPENSE) {
                        totalExpense += amount;
                        total_balance -= amount;
                    }

                    // A new day appends a header and remembers its index. Later rows on the same
                    // day overwrite that header's totals, so it always shows the day's running
                    // sums.
                    if (!oldDate.equalsIgnoreCase(currentDate)) {
                        historyStructure = new HistoryStructure(getContext());
                        historyStructure.setLongDate(longDate);

                        historyStructure.setTotalExpense(totalExpense);
                        historyStructure.setTotalIncome(totalIncome);

                        historyStructure.setHeader(true);

                        historyStructureList.add(historyStructure);
                        position = historyStructureList.indexOf(historyStructure);
                        oldDate = currentDate;
                    } else {
                        historyStructure = historyStructureList.get(position);

                        historyStructure.setTotalExpense(totalExpense);

                        historyStructure.setTotalIncome(totalIncome);

                        historyStructureList.set(position, historyStructure);
                    }
                    // A fresh object is created for the detail row so that the header stored in
                    // the list is not changed by the setters below.
                    historyStructure = new HistoryStructure(getContext());

                    historyStructure.setHistoryId(historyId);
                    historyStructure.setProcessId(processId);
                    historyStructure.setProcessTagId(processId);
                    historyStructure.setAccountId(accountId);
                    historyStructure.setCategoryId(categoryId);
                    historyStructure.setLongDate(longDate);
                    historyStructure.setAmount(amount);
                    historyStructure.setContent(content);
                    historyStructure.setAccountName(accountName);
                    historyStructure.setCategoryName(categoryName);
                    historyStructure.setIs_income_expense(is_income_expense);

                    historyStructure.setHeader(false);
                    historyStructureList.add(historyStructure);

                    // Any process other than income or expense leaves this null, which string
                    // concatenation writes into the CSV as the text null.
                    String processTxt = null;

                    if (historyStructure.getProcessId() == TableHistory.PROCESS_INCOME) {
                        processTxt = "Credit";
                    }

                    if (historyStructure.getProcessId() == TableHistory.PROCESS_EXPENSE) {
                        processTxt = "Debit";
                    }

                    // Fields follow the same column order as the header line written at the start
                    // of the pass.
                    String dataTxt = historyStructure.getDisplayDate() + "," + historyStructure.getAccountName() + "," + processTxt + "," + customFormat.getTwoDecimalPoint(historyStructure.getAmount(), false) + "," + historyStructure.getCategoryName() + "," + historyStructure.getContent() + "\n";
                    export_data += dataTxt;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        double total_income = 0, total_expense = 0;
        if (openingCursor != null) {
            // The totals are used only when the query returns exactly one row: column 0 is income,
            // column 1 is expense, and their difference is the opening balance. Otherwise the
            // opening balance stays 0.
            if (openingCursor.moveToFirst() && openingCursor.getCount() == 1) {
                do {
                    total_income = openingCursor.getDouble(0);
                    total_expense = openingCursor.getDouble(1);
                } while (openingCursor.moveToNext());
                openingBalance = total_income - total_expense;
            }
            openingCursor.close();
        }
        reportAdapter.notifyDataSetChanged();
        // The closing balance is the opening balance plus the in-range net. With an opening of 20
        // and the example rows above, it is 20 + 120 = 140.
        total_balance += openingBalance;

        // Both figures are shown as absolute values, with the sign carried by colour: below zero
        // uses the expense colour, zero or above the income colour. A balance of -45 shows as 45
        // in the expense colour.
        if (total_balance < 0) {
            text_view_balance.setTextColor(getResources().getColor(R.color.colorExpense));
        } else {
            text_view_balance.setTextColor(getResources().getColor(R.color.colorIncome));
        }
        if (openingBalance < 0) {
            text_view_opening_balance.setTextColor(getResources().getColor(R.color.colorExpense));
        } else {
            text_view_opening_balance.setTextColor(getResources().getColor(R.color.colorIncome));
        }

        text_view_opening_balance.setText(customFormat.getTwoDecimalPoint(Math.abs(openingBalance), true));
        text_view_balance.setText(customFormat.getTwoDecimalPoint(Math.abs(total_balance), true));

    }

    /**
     * Schedules a wake-up alarm at the reminder's time that fires its PendingIntent, then marks
     * the reminder as added in the provider. If the alarm service is unavailable, nothing is
     * scheduled or marked.
     */
    private void setReminderAlarm(ReminderStructure reminderStructure) {
        AlarmManager am = (AlarmManager) Objects.requireNonNull(getContext()).getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // API 23 and later use the call that can fire during Doze, API 19 to 22 use the exact
            // call, and older versions use plain set, which was exact on those releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminderStructure.getLongTime(), reminderStructure.getPendingIntent());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, reminderStructure.getLongTime(), reminderStructure.getPendingIntent());
            } else {
                am.set(AlarmManager.RTC_WAKEUP, reminderStructure.getLongTime(), reminderStructure.getPendingIntent());
            }

            // The update is limited to this reminder's row by its id.
            String whereClause = "id = " + reminderStructure.getId();
            getContext().getContentResolver().update(TableReminder.URI, TableReminder.updateReminderAddedValue(true), whereClause, null);
        }
    }

    public String getFragmentType() {
        return fragmentType;
    }

    /**
     * Must be called before the view is created. Changing it later affects onClick, the options
     * menu and permission handling, but not the list already built.
     */
    public void setFragmentType(String fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * The add button opens FormFragment in add mode for the current list type. The filter button
     * opens the filter form. Export, share and backup each run directly when write access is held,
     * and otherwise request it first.
     */
    @Override
    public void onClick(View v) {
        if (v == fab_add_button) {
            // For types without an add form, the tag stays null and no form type is set; the add
            // button is only made visible for the four types handled here.
            String fragmentTag = null;
            FormFragment formFragment = new FormFragment();
            switch (getFragmentType()) {
                case ACCOUNT_GROUP:
                    fragmentTag = getString(R.string.fragment_tag_account_group_form);
                    formFragment.setFormType(FormFragment.ACCOUNT_GROUP_FORM);
                    formFragment.setProcess(FormFragment.ADD);
                    break;
                case ACCOUNTS:
                    fragmentTag = getString(R.string.fragment_tag_accounts_form);
                    formFragment.setFormType(FormFragment.ACCOUNT_FORM);
                    formFragment.setProcess(FormFragment.ADD);
                    break;
                case CATEGORY:
                    fragmentTag = getString(R.string.fragment_tag_category_form);
                    formFragment.setFormType(FormFragment.CATEGORY_FORM);
                    formFragment.setProcess(FormFragment.ADD);
                    break;
                case REMINDER:
                    fragmentTag = getString(R.string.fragment_tag_reminder_form);
                    formFragment.setFormType(FormFragment.REMINDER_FORM);
                    formFragment.setProcess(FormFragment.ADD);
                    break;
                default:
                    break;
            }
            mainActivity.setFragment(true, formFragment, fragmentTag);
        } else if (v == button_filter) {
            FormFragment formFragment = new FormFragment();
            String filterFormTag = getString(R.string.fragment_tag_filter_form);
            formFragment.setFormType(FormFragment.FILTER_FORM);
            formFragment.setProcess(FormFragment.FILTER);
            mainActivity.setFragment(true, formFragment, filterFormTag);
        } else if (v == button_export) {
            // The flag is stored before any permission request so that onRequestPermissionsResult
            // can repeat the same action.
            share = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        exportData(share);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                    }
                } else {
                    exportData(share);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (v == button_share){
            share = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        exportData(share);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                    }
                } else {
                    exportData(share);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (v == button_backup) {
            // Sends the custom event before the permission check, so it fires even when the backup
            // is postponed or refused.
            mainActivity.sendCustomEvent("BACKUP");
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        exportBackup();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                    }
                } else {
                    exportBackup();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the database file named account into backupDir under a timestamped name, then reloads
     * the list scrolled to the end. A missing folder is created one level per call, after which
     * the method calls itself again; if mkdir fails, it returns without copying and without any
     * message.
     */
    private void exportBackup() throws IOException {

        if (defaultDir.isDirectory()) {
            if (backupDir.isDirectory()) {
                String fileDate = customFormat.getDisplayDate(CustomFormat.FORMAT_YYYY_MM_DD_HH_MM_SS_AP, new Date());
                File backupData = new File(backupDir, fileDate+"_ac_copy.db");
                File currentDB = getContext().getDatabasePath("account");
                FileInputStream fis = new FileInputStream(currentDB);
                OutputStream output = new FileOutputStream(backupData);
                // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                // The toast shows the new file's full path.
                Toast.makeText(getContext(), backupData.getAbsolutePath(), Toast.LENGTH_LONG).show();

                //Close the streams
                output.flush();
                output.close();
                fis.close();
                loadLocalBackupFile(true);
            }else{
                if (backupDir.mkdir()) {
                    exportBackup();
                }
            }
        } else {
            if (defaultDir.mkdir()) {
                exportBackup();
            }
        }
    }

    /**
     * Asks for confirmation, then overwrites the live database file with the chosen backup and
     * restarts the app from its launch intent.
     */
    private void restoreBackup(final File backupData) {
        //Displays a modal dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(R.string.confirm_title);
        alert.setMessage(R.string.alert_message_restore_data);
        alert.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    File currentDB = getContext().getDatabasePath("account");
                    //Initializing file input stream for reading the back up database
                    FileInputStream backup = new FileInputStream(backupData);
                    //Initializing outputstream to overwrite current database with the backup database
                    OutputStream output = new FileOutputStream(currentDB);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = backup.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                    output.close();
                    backup.close();
                    Toast.makeText(getContext(), R.string.success_message_data_restore_successful, Toast.LENGTH_LONG).show();
                    Intent i = getContext().getPackageManager()
                            .getLaunchIntentForPackage( getContext().getPackageName() );
                    // CLEAR_TOP and NEW_TASK start the launch activity in a fresh state; finishing
                    // MainActivity afterwards removes the current screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    mainActivity.session.setKeyLastVersionCode(0);
                    mainActivity.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    /**
     * Writes export_data to a timestamped CSV file in the app's Reports folder. When share is
     * true, it also offers the file through a send chooser as a file URI.
     */
    private void exportData(boolean share) throws IOException {
        // Both dates being null is treated as having no report to write.
        if (startDate == null && endDate == null) {
            Toast.makeText(getContext(), R.string.error_message_no_report_data, Toast.LENGTH_SHORT).show();
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            File exportDir = null;
            // These locals hide the fields of the same name, so export works even when the BACKUP
            // branch never set those fields.
            File sdCard = Environment.getExternalStorageDirectory();
            File defaultDir = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.app_name));
            if (defaultDir.isDirectory()) {
                File dirOne = new File(defaultDir.getAbsolutePath() + "/reports");
                File dirTwo = new File(defaultDir.getAbsolutePath() + "/Reports");

                // Prefers a folder named Reports. If only reports exists, it is renamed to
                // Reports, and the old name is used if the rename fails.
                if (dirOne.isDirectory() || dirTwo.isDirectory()) {
                    //renaming the reports folder to Reports
                    if (dirTwo.isDirectory()) {
                        exportDir = dirTwo;
                    } else if (dirOne.isDirectory()) {
                        if (dirOne.renameTo(dirTwo)) {
                            exportDir = dirTwo;
                        } else {
                            exportDir = dirOne;
                        }
                    }
                    String fileName = customFormat.getDisplayDate(CustomFormat.FORMAT_YYYY_MM_DD_HH_MM_SS_AP, new Date());
                    String fileAbsolutePath = exportDir.getAbsolutePath() + "/" + fileName + "_REPORT.csv";

                    File outputFile = new File(exportDir, fileName + "_REPORT.csv");
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    fileOutputStream.write((export_data).getBytes());
                    fileOutputStream.close();
                    Toast.makeText(getContext(), "file://" + fileAbsolutePath, Toast.LENGTH_LONG).show();
                    if(share) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileAbsolutePath));
                        emailIntent.setType("text/csv");
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(emailIntent,getString(R.string.share_file)));
                    }
                } else {
                    // When neither folder exists, Reports is created and the export is retried. If
                    // mkdir fails, the export ends with no message.
                    if (dirTwo.mkdir()) {
                        exportData(share);
                    }
                }
            } else {
                // Creates the app folder first; the retry then reaches the Reports check above.
                if (defaultDir.mkdir()) {
                    exportData(share);
                }
            }
        }
    }

    /**
     * Resumes the action that made the request. Write requests come from backup or from
     * export/share, and are told apart by fragment type and the stored share flag. Read requests
     * come only from the backup list. Only the first result is checked because each request asks
     * for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The backup screen asks for the same permission to write its backup file
                        if (BACKUP.equals(getFragmentType())) {
                            exportBackup();
                        } else {
                            exportData(share);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.error_message_write_permission_not_allowed, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_READ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadLocalBackupFile(false);
                } else {
                    Toast.makeText(getContext(), R.string.error_message_permission_not_allowed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the filter used by applyFilter. Since applyFilter runs only from onCreateView, a new
     * filter takes effect only when the report view is built again.
     */
    public void setFilterData(String startDate, String endDate, int accountId, int categoryId, String selectedProcess) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.accountId = accountId;
        this.categoryId = categoryId;
        this.selectedProcess = selectedProcess;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The report menu is inflated only for the REPORT type; other types add no items of their
        // own.
        if (getFragmentType().equals(REPORT)) {
            menuInflater.inflate(R.menu.reports_menu, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Menu items repeat the report buttons: filter opens the filter form, while export and share
     * store the share flag and then write the CSV, or ask for write access first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                FormFragment formFragment = new FormFragment();
                String filterFormTag = getString(R.string.fragment_tag_filter_form);
                formFragment.setFormType(FormFragment.FILTER_FORM);
                formFragment.setProcess(FormFragment.FILTER);
                mainActivity.setFragment(true, formFragment, filterFormTag);
                return true;
            case R.id.action_export:
                share = false;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            exportData(share);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                        }
                    } else {
                        exportData(share);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_share:
                share = true;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            exportData(share);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                        }
                    } else {
                        exportData(share);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
