/*
 * Builds one data-entry screen that can act as any of eleven forms, chosen by the form-type
 * constant. It shows only the sections of a single layout that the chosen form needs. Callers must
 * set the form type, the process and, for edits, the record before the view is created, because
 * onCreateView reads all three. onCreateView fills the spinners from content-provider queries and
 * prefills fields. onClick then routes on the pressed button's label to cancel, filtering,
 * settings changes, or insert and update methods that validate input, write through the
 * ContentResolver, and then clear the form or go back.
 */
package com.briretix.account.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableReminder;
import com.briretix.account.listutils.spinneradapter.CommonSpinnerAdapter;
import com.briretix.account.listutils.structure.AccountGroupStructure;
import com.briretix.account.listutils.structure.AccountStructure;
import com.briretix.account.listutils.structure.CategoryStructure;
import com.briretix.account.listutils.structure.CurrencyStructure;
import com.briretix.account.listutils.structure.HistoryStructure;
import com.briretix.account.utils.CustomContext;
import com.briretix.account.utils.CustomFormat;
import com.briretix.account.utils.IgnoreCaseComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for both buttons and for the date, second date and time text views;
 * onClick tells them apart by comparing the clicked view against each field reference.
 */
public class FormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Form-type keys passed to setFormType. onCreateView, insertProcess, updateProcess and
     * clearFormData switch on these exact strings, while some checks in onCreateView and onClick
     * compare them ignoring case.
     */
    public static final String ACCOUNT_GROUP_FORM = "ACCOUNT_GROUP_FORM";
    public static final String ACCOUNT_FORM = "ACCOUNT_FORM";
    public static final String CATEGORY_FORM = "CATEGORY_FORM";
    public static final String INCOME_FORM = "INCOME_FORM";
    public static final String EXPENSE_FORM = "EXPENSE_FORM";
    public static final String TRANSFER_FORM = "TRANSFER_FORM";
    public static final String REMINDER_FORM = "REMINDER_FORM";
    public static final String FILTER_FORM = "FILTER_FORM";
    public static final String CHANGE_USERNAME_FORM = "CHANGE_USERNAME_FORM";
    public static final String CHANGE_PIN_FORM = "CHANGE_PIN_FORM";
    public static final String CHANGE_CURRENCY_FORM = "CHANGE_CURRENCY_FORM";
    /**
     * Process keys passed to setProcess. ADD routes saves to insertProcess, UPDATE routes them to
     * updateProcess, and CHANGE sends a save press to the username, PIN or currency routine.
     */
    public static final String ADD = "ADD";
    public static final String UPDATE = "UPDATE";
    public static final String CHANGE = "CHANGE";
    public static final String FILTER = "FILTER";

    /**
     * Holds the screen title as an optional add or update prefix followed by the form's label; it
     * is passed to the activity at the end of onCreateView.
     */
    private StringBuilder titleBuilder = new StringBuilder();
    private View fragment_form;
    private LinearLayout linear_account_group, linear_account_group_spinner, linear_account, linear_category_type, linear_category;
    private EditText edit_text_account_group, edit_text_account, edit_text_category;
    private CheckBox checkbox_income, checkbox_expense, checkbox_as_income_expense;
    private LinearLayout linear_as_income_expense, linear_date, linear_account_spinner1, linear_account_spinner2;
    private LinearLayout linear_category_spinner, linear_amount, linear_content, linear_message, linear_time, linear_date2, linear_username, linear_new_pin, linear_new_confirm_pin;
    private LinearLayout linear_currency_format, linear_currency_spinner;
    private RadioGroup radio_group_currency_format;
    private RadioButton radio_before, radio_after;
    private Spinner spinner_currency;
    private TextView text_view_date, text_view_time, text_view_date2;
    private Spinner spinner_account_group, spinner_account1, spinner_account2, spinner_category;
    private CommonSpinnerAdapter accountsSpinnerAdapter, accountGroupSpinnerAdapter, categorySpinnerAdapter, currencySpinnerAdapter;
    /**
     * Shared by the date picker, the time picker, getLongTime and filterData. Each of them first
     * loads it from a text view before reading it, so its value between calls carries no meaning.
     */
    private Calendar calendar;
    private EditText edit_text_message, edit_text_amount, edit_text_content, edit_text_new_pin, edit_text_new_confirm_pin;
    private LinearLayout linear_button;
    private Button button_save_cancel, button_continue_update;
    private CustomContext myContext;
    private CustomFormat myFormat;
    private MainActivity mainActivity;
    /**
     * Reused for each provider query in onCreateView, and each query site closes it before the
     * next reuse; verifyCursor serves only the three duplicate-name checks.
     */
    private Cursor cursor, verifyCursor;
    private ContentResolver contentResolver = null;
    /**
     * Filled from updateObject in onCreateView according to the form type. The update routines
     * read ids and names from these fields, so an update only works when the matching form was
     * opened with a record.
     */
    private AccountGroupStructure updateAccountGroupStructure = null;
    private AccountStructure updateAccountStructure = null;
    private CategoryStructure updateCategoryStructure = null;
    private HistoryStructure updateHistoryStructure = null;
    private EditText edit_text_username;
    /**
     * Backing lists for the spinners. The account-group, account and category lists get a
     * placeholder with id -1 at position 0 before any rows are added. Validation treats id -1 as
     * nothing selected, and clearFormData resets the spinners to that position.
     */
    private List<CurrencyStructure> currencyStructureList = new ArrayList<>();
    private List<AccountGroupStructure> accountGroupStructureList = new ArrayList<>();
    private List<AccountStructure> accountStructureList = new ArrayList<>();
    private List<CategoryStructure> categoryStructureList = new ArrayList<>();
    private String formType, process;
    /**
     * Record to prefill and edit, or null when adding. Its runtime type must match the form type
     * (AccountGroupStructure, AccountStructure, CategoryStructure or HistoryStructure), or the
     * casts in onCreateView throw ClassCastException.
     */
    private Object updateObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity. The session, title, header view, fragment
        // switching and back navigation used below all go through this reference.
        mainActivity = (MainActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set View of Fragment
        fragment_form = inflater.inflate(R.layout.fragment_form, container, false);
        //Get an instance of CustomContext and CustomFormat
        myContext = new CustomContext(getContext());
        // CustomFormat converts between Date values and display text; the same format constant
        // must be used to write and read a field, or parsing fails.
        myFormat = new CustomFormat(getContext());
        //Get an instance of Content Resolver
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();

        //Init component by id
        linear_account_group = fragment_form.findViewById(R.id.linear_account_group);
        // Each section starts hidden; the form-type switch further down makes visible only the
        // sections its form uses.
        linear_account_group.setVisibility(View.GONE);
        edit_text_account_group = fragment_form.findViewById(R.id.edit_text_account_group);

        linear_account_group_spinner = fragment_form.findViewById(R.id.linear_account_group_spinner);
        linear_account_group_spinner.setVisibility(View.GONE);
        linear_account = fragment_form.findViewById(R.id.linear_account);
        linear_account.setVisibility(View.GONE);
        spinner_account_group = fragment_form.findViewById(R.id.spinner_account_group);
        // The placeholder entry with id -1 sits at position 0. insertAccount and updateAccounts
        // reject a save while it is selected, and loaded groups are appended after it.
        accountGroupStructureList.add(new AccountGroupStructure(-1, getString(R.string.default_select_account_group)));
        accountGroupSpinnerAdapter = new CommonSpinnerAdapter(getContext(), accountGroupStructureList);
        spinner_account_group.setAdapter(accountGroupSpinnerAdapter);
        edit_text_account = fragment_form.findViewById(R.id.edit_text_account);

        linear_category_type = fragment_form.findViewById(R.id.linear_category_type);
        linear_category_type.setVisibility(View.GONE);
        linear_category = fragment_form.findViewById(R.id.linear_category);
        linear_category.setVisibility(View.GONE);
        checkbox_income = fragment_form.findViewById(R.id.checkbox_income);
        checkbox_expense = fragment_form.findViewById(R.id.checkbox_expense);
        edit_text_category = fragment_form.findViewById(R.id.edit_text_category);

        linear_as_income_expense = fragment_form.findViewById(R.id.linear_as_income_expense);
        linear_as_income_expense.setVisibility(View.GONE);
        checkbox_as_income_expense = fragment_form.findViewById(R.id.checkbox_as_income_expense);
        linear_date = fragment_form.findViewById(R.id.linear_date);
        linear_date.setVisibility(View.GONE);
        linear_account_spinner1 = fragment_form.findViewById(R.id.linear_account_spinner1);
        linear_account_spinner1.setVisibility(View.GONE);
        linear_account_spinner2 = fragment_form.findViewById(R.id.linear_account_spinner2);
        linear_account_spinner2.setVisibility(View.GONE);
        linear_category_spinner = fragment_form.findViewById(R.id.linear_category_spinner);
        linear_category_spinner.setVisibility(View.GONE);
        linear_amount = fragment_form.findViewById(R.id.linear_amount);
        linear_amount.setVisibility(View.GONE);
        linear_content = fragment_form.findViewById(R.id.linear_content);
        linear_content.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        // getFormType must already be set here; with a null form type this call throws a
        // NullPointerException.
        if (getFormType().equalsIgnoreCase(FILTER_FORM)) {
            // The filter form's start date begins 30 days back. The calendar is lenient, so a day
            // below 1 rolls into the previous month: day 10 becomes day -20, which lands 30 days
            // before the 10th.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
        }
        text_view_date = fragment_form.findViewById(R.id.text_view_date);
        // This text is parsed back with the same FORMAT_DD_MM_YYYY_SLASH style by the picker,
        // getLongTime and filterData, so it must keep this format.
        text_view_date.setText(myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, new Date(calendar.getTimeInMillis())));
        text_view_date.setOnClickListener(this);
        spinner_account1 = fragment_form.findViewById(R.id.spinner_account1);
        // Account placeholder with id -1 at position 0, shared by both account spinners; the save
        // routines reject id -1.
        accountStructureList.add(new AccountStructure(getContext(), -1, 0, getString(R.string.select_account), null, false));
        accountsSpinnerAdapter = new CommonSpinnerAdapter(getContext(), accountStructureList);
        spinner_account1.setAdapter(accountsSpinnerAdapter);
        spinner_account2 = fragment_form.findViewById(R.id.spinner_account2);
        // Both account spinners share one adapter and list, so the from and to spinners offer the
        // same accounts, placeholder included.
        spinner_account2.setAdapter(accountsSpinnerAdapter);
        spinner_category = fragment_form.findViewById(R.id.spinner_category);
        // Category placeholder with id -1; income and expense saves reject it, and the filter
        // passes its id through unchanged.
        categoryStructureList.add(new CategoryStructure(-1, getString(R.string.select_category), false, false));
        categorySpinnerAdapter = new CommonSpinnerAdapter(getContext(), categoryStructureList);
        spinner_category.setAdapter(categorySpinnerAdapter);
        edit_text_amount = fragment_form.findViewById(R.id.edit_text_amount);
        edit_text_content = fragment_form.findViewById(R.id.edit_text_content);
        linear_message = fragment_form.findViewById(R.id.linear_message);
        linear_message.setVisibility(View.GONE);
        linear_time = fragment_form.findViewById(R.id.linear_time);
        linear_time.setVisibility(View.GONE);
        edit_text_message = fragment_form.findViewById(R.id.edit_text_message);
        text_view_time = fragment_form.findViewById(R.id.text_view_time);
        // FORMAT_HH_MM_AP is the time-only format that the time picker reads back with getDate.
        text_view_time.setText(myFormat.getDisplayDate(CustomFormat.FORMAT_HH_MM_AP, new Date(calendar.getTimeInMillis())));
        text_view_time.setOnClickListener(this);
        linear_date2 = fragment_form.findViewById(R.id.linear_date2);
        linear_date2.setVisibility(View.GONE);

        //for filter form
        if (getFormType().equalsIgnoreCase(FILTER_FORM)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
        }
        // The second date is built from the current clock rather than from the calendar field, so
        // the filter range runs from 30 days back up to today.
        String date = myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, new Date(System.currentTimeMillis()));
        text_view_date2 = fragment_form.findViewById(R.id.text_view_date2);
        text_view_date2.setOnClickListener(this);
        text_view_date2.setText(date);

        //for change username
        linear_username = fragment_form.findViewById(R.id.linear_username);
        linear_username.setVisibility(View.GONE);
        edit_text_username = fragment_form.findViewById(R.id.edit_text_username);

        //for change pin
        linear_new_pin = fragment_form.findViewById(R.id.linear_new_pin);
        linear_new_pin.setVisibility(View.GONE);
        edit_text_new_pin = fragment_form.findViewById(R.id.edit_text_new_pin);
        linear_new_confirm_pin = fragment_form.findViewById(R.id.linear_new_confirm_pin);
        linear_new_confirm_pin.setVisibility(View.GONE);
        edit_text_new_confirm_pin = fragment_form.findViewById(R.id.edit_text_new_confirm_pin);

        //for currency
        linear_currency_format = fragment_form.findViewById(R.id.linear_currency_format);
        linear_currency_format.setVisibility(View.GONE);
        radio_group_currency_format = fragment_form.findViewById(R.id.radio_group_currency_format);
        radio_before = fragment_form.findViewById(R.id.radio_before);
        radio_after = fragment_form.findViewById(R.id.radio_after);
        linear_currency_spinner = fragment_form.findViewById(R.id.linear_currency_spinner);
        linear_currency_spinner.setVisibility(View.GONE);
        spinner_currency = fragment_form.findViewById(R.id.spinner_currency);
        // The currency spinner lists every entry of CustomContext.MyCurrencyAll, sorted with
        // IgnoreCaseComparator.
        currencyStructureList.addAll(Arrays.asList(CustomContext.MyCurrencyAll));
        IgnoreCaseComparator comparator = new IgnoreCaseComparator();
        // Keep this sort stable. changeCurrency saves the selected list position, and the currency
        // form restores the selection by that position, so a different order would select a
        // different currency.
        Collections.sort(currencyStructureList, comparator);
        currencySpinnerAdapter = new CommonSpinnerAdapter(getContext(), currencyStructureList);
        spinner_currency.setAdapter(currencySpinnerAdapter);
        // Each time a currency is picked, the two format radio buttons are relabeled to preview
        // where its symbol will appear.
        spinner_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CurrencyStructure currencyStructure = (CurrencyStructure) spinner_currency.getSelectedItem();
                // With a symbol of "$", the buttons read "$0.00" and "0.00 $".
                radio_before.setText(currencyStructure.getSymbol() + "0.00");
                radio_after.setText("0.00 " + currencyStructure.getSymbol());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        linear_button = fragment_form.findViewById(R.id.linear_button);
        button_save_cancel = fragment_form.findViewById(R.id.button_save_cancel);
        button_save_cancel.setOnClickListener(this);
        button_continue_update = fragment_form.findViewById(R.id.button_continue_update);
        button_continue_update.setOnClickListener(this);

        //constraints set for add or edit form
        switch (getProcess()) {
            case ADD:
                titleBuilder.append(getString(R.string.title_form_fragment_prefix_add)).append(" ");
                break;

            case UPDATE:
                titleBuilder.append(getString(R.string.title_form_fragment_prefix_update)).append(" ");
                // In update mode the left button cancels and the right one updates, so onClick
                // reaches updateProcess through its last branch.
                button_save_cancel.setText(getString(R.string.form_button_label_cancel));
                button_continue_update.setText(getString(R.string.form_button_label_update));
                break;

            case CHANGE:
                // Settings forms get cancel and save labels, which onClick pairs with the CHANGE
                // process to call the settings routines.
                button_save_cancel.setText(getString(R.string.form_button_label_cancel));
                button_continue_update.setText(getString(R.string.form_button_label_save));
                break;

            default:
                break;
        }

        //constraints set for form type
        switch (getFormType()) {
            case ACCOUNT_GROUP_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_account_group));
                linear_account_group.setVisibility(View.VISIBLE);
                // On update, the group's current name is put in the edit field; updateAccountGroup
                // later saves by updateAccountGroupStructure's id.
                if (updateObject != null) {
                    updateAccountGroupStructure = (AccountGroupStructure) updateObject;
                    edit_text_account_group.setText(updateAccountGroupStructure.getName());
                }
                break;

            case ACCOUNT_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_account));
                linear_account_group_spinner.setVisibility(View.VISIBLE);
                linear_account.setVisibility(View.VISIBLE);
                //Get All Account Group and Store to Spinner List
                cursor = contentResolver.query(TableAccountGroup.URI, TableAccountGroup.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableAccountGroup.ID)) + cursor.getString(cursor.getColumnIndex(TableAccountGroup.NAME)));
                        accountGroupStructureList.add(new AccountGroupStructure(cursor.getInt(cursor.getColumnIndex(TableAccountGroup.ID)), cursor.getString(cursor.getColumnIndex(TableAccountGroup.NAME))));
                    } while (cursor.moveToNext());
                    accountGroupSpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Selects the spinner entry whose id equals the account's group id. There is no
                // break, so the last match wins. If no group matches, position 0 (the placeholder)
                // stays selected and a save is rejected.
                if (updateObject != null) {
                    updateAccountStructure = (AccountStructure) updateObject;
                    int listPosition = 0;
                    for (int i = 0; i < accountGroupStructureList.size(); i++) {
                        if (accountGroupStructureList.get(i).getId() == updateAccountStructure.getAccount_group_id()) {
                            listPosition = i;
                        }
                    }
                    spinner_account_group.setSelection(listPosition);
                    edit_text_account.setText(updateAccountStructure.getName());
                }
                break;

            case CATEGORY_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_category));
                // The category form shows the income/expense type checkboxes and the name field.
                linear_category_type.setVisibility(View.VISIBLE);
                linear_category.setVisibility(View.VISIBLE);
                if (updateObject != null) {
                    updateCategoryStructure = (CategoryStructure) updateObject;
                    // The income checkbox mirrors isCredit and the expense checkbox mirrors
                    // isDebit, the same pairing insertCategory and updateCategory use when they
                    // map the checkboxes back to a process value.
                    checkbox_income.setChecked(updateCategoryStructure.isCredit());
                    checkbox_expense.setChecked(updateCategoryStructure.isDebit());
                    edit_text_category.setText(updateCategoryStructure.getName());
                }
                break;

            case REMINDER_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_reminder));
                linear_message.setVisibility(View.VISIBLE);
                linear_time.setVisibility(View.VISIBLE);
                linear_date.setVisibility(View.VISIBLE);
                // Reminder buttons get cancel and save labels. With process ADD, a save press
                // falls to onClick's last branch with isContinue false and reaches insertReminder.
                button_save_cancel.setText(getString(R.string.form_button_label_cancel));
                button_continue_update.setText(getString(R.string.form_button_label_save));
                break;

            case INCOME_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_credit));
                linear_as_income_expense.setVisibility(View.VISIBLE);
                // One checkbox serves both income and expense forms, with only its label changed;
                // it becomes the 1/0 flag passed to TableHistory.
                checkbox_as_income_expense.setText(R.string.label_as_income);
                linear_date.setVisibility(View.VISIBLE);
                linear_account_spinner1.setVisibility(View.VISIBLE);
                linear_category_spinner.setVisibility(View.VISIBLE);
                linear_amount.setVisibility(View.VISIBLE);
                linear_content.setVisibility(View.VISIBLE);

                //Get All Account and Store to Spinner List
                cursor = contentResolver.query(TableAccounts.URI, TableAccounts.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)) + cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        AccountStructure accountStructure = new AccountStructure(getContext());
                        accountStructure.setId(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)));
                        accountStructure.setName(cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        accountStructureList.add(accountStructure);
                    } while (cursor.moveToNext());
                    accountsSpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                //Get income categories and store to Spinner List
                cursor = contentResolver.query(TableCategory.URI, TableCategory.PROJECTION, "category.process = 0 OR category.process = 2", null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)) + cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        CategoryStructure categoryStructure = new CategoryStructure();
                        categoryStructure.setId(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)));
                        categoryStructure.setName(cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        categoryStructureList.add(categoryStructure);
                    } while (cursor.moveToNext());
                    categorySpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Prefills from the history row. The checkbox is checked only when the stored flag
                // is exactly 1, matching the 1/0 value the save routines write.
                if (updateObject != null) {
                    updateHistoryStructure = (HistoryStructure) updateObject;
                    checkbox_as_income_expense.setChecked(updateHistoryStructure.getIs_income_expense() == 1);
                    // getLongTime and the date picker parse this text with
                    // FORMAT_DD_MM_YYYY_SLASH, so the display date must use that format.
                    text_view_date.setText(updateHistoryStructure.getDisplayDate());
                    int listPosition = 0;
                    // Selects the first account with the row's id. If that account is no longer
                    // listed, position 0 stays selected and saving shows the select-account
                    // message.
                    for (int i = 0; i < accountStructureList.size(); i++) {
                        if (updateHistoryStructure.getAccountId() == accountStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_account1.setSelection(listPosition);

                    listPosition = 0;
                    // The category is selected the same way; a category missing from the income
                    // list leaves the placeholder selected.
                    for (int i = 0; i < categoryStructureList.size(); i++) {
                        if (updateHistoryStructure.getCategoryId() == categoryStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_category.setSelection(listPosition);
                    // The amount is shown as text with two decimals; the save routines parse it
                    // back with Double.parseDouble after turning commas into dots.
                    edit_text_amount.setText(myFormat.getTwoDecimalPoint(updateHistoryStructure.getAmount(), false));
                    edit_text_content.setText(updateHistoryStructure.getContent());
                }
                break;

            case EXPENSE_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_debit));
                linear_as_income_expense.setVisibility(View.VISIBLE);
                checkbox_as_income_expense.setText(R.string.label_as_expense);
                linear_date.setVisibility(View.VISIBLE);
                linear_account_spinner1.setVisibility(View.VISIBLE);
                linear_category_spinner.setVisibility(View.VISIBLE);
                linear_amount.setVisibility(View.VISIBLE);
                linear_content.setVisibility(View.VISIBLE);

                //Get All Account and Store to Spinner List
                cursor = contentResolver.query(TableAccounts.URI, TableAccounts.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)) + cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        AccountStructure accountStructure = new AccountStructure(getContext());
                        accountStructure.setId(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)));
                        accountStructure.setName(cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        accountStructureList.add(accountStructure);
                    } while (cursor.moveToNext());
                    accountsSpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                //Get expense categories and store to Spinner List
                cursor = contentResolver.query(TableCategory.URI, TableCategory.PROJECTION, "category.process = 1 OR category.process = 2", null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)) + cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        CategoryStructure categoryStructure = new CategoryStructure();
                        categoryStructure.setId(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)));
                        categoryStructure.setName(cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        categoryStructureList.add(categoryStructure);
                    } while (cursor.moveToNext());
                    categorySpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (updateObject != null) {
                    updateHistoryStructure = (HistoryStructure) updateObject;
                    // The same prefill as the income form, but against the expense account and
                    // category lists.
                    checkbox_as_income_expense.setChecked(updateHistoryStructure.getIs_income_expense() == 1);
                    text_view_date.setText(updateHistoryStructure.getDisplayDate());
                    int listPosition = 0;
                    for (int i = 0; i < accountStructureList.size(); i++) {
                        if (updateHistoryStructure.getAccountId() == accountStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_account1.setSelection(listPosition);

                    listPosition = 0;
                    for (int i = 0; i < categoryStructureList.size(); i++) {
                        if (updateHistoryStructure.getCategoryId() == categoryStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_category.setSelection(listPosition);
                    edit_text_amount.setText(myFormat.getTwoDecimalPoint(updateHistoryStructure.getAmount(), false));
                    edit_text_content.setText(updateHistoryStructure.getContent());
                }
                break;

            // The transfer form has two account spinners and no category, because transfer rows
            // are written with category id -1.
            case TRANSFER_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_transfer));
                linear_date.setVisibility(View.VISIBLE);
                linear_account_spinner1.setVisibility(View.VISIBLE);
                linear_account_spinner2.setVisibility(View.VISIBLE);
                linear_amount.setVisibility(View.VISIBLE);
                linear_content.setVisibility(View.VISIBLE);

                //Get All Account and Store to Spinner List
                cursor = contentResolver.query(TableAccounts.URI, TableAccounts.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)) + cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        AccountStructure accountStructure = new AccountStructure(getContext());
                        accountStructure.setId(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)));
                        accountStructure.setName(cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        accountStructureList.add(accountStructure);
                    } while (cursor.moveToNext());
                    accountsSpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (updateObject != null) {
                    updateHistoryStructure = (HistoryStructure) updateObject;
                    text_view_date.setText(updateHistoryStructure.getDisplayDate());
                    int listPosition = 0;
                    for (int i = 0; i < accountStructureList.size(); i++) {
                        // The from spinner is set from getAccountIdTransfer and the to spinner
                        // from getAccountId, the two account ids the opened history row carries.
                        if (updateHistoryStructure.getAccountIdTransfer() == accountStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_account1.setSelection(listPosition);

                    listPosition = 0;
                    for (int i = 0; i < accountStructureList.size(); i++) {
                        if (updateHistoryStructure.getAccountId() == accountStructureList.get(i).getId()) {
                            listPosition = i;
                            break;
                        }
                    }
                    spinner_account2.setSelection(listPosition);
                    // The amount and note come from the opened row. updateTransfer writes them to
                    // both rows of the pair.
                    edit_text_amount.setText(myFormat.getTwoDecimalPoint(updateHistoryStructure.getAmount(), false));
                    edit_text_content.setText(updateHistoryStructure.getContent());
                }
                break;

            case FILTER_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_filter));
                linear_date.setVisibility(View.VISIBLE);
                linear_date2.setVisibility(View.VISIBLE);
                linear_account_spinner1.setVisibility(View.VISIBLE);
                linear_category_spinner.setVisibility(View.VISIBLE);
                linear_category_type.setVisibility(View.VISIBLE);
                // The filter form hides the left button and relabels the right one as apply, so
                // onClick sends it to filterData.
                button_save_cancel.setVisibility(View.GONE);
                button_continue_update.setText(R.string.form_button_label_apply);
                //both category types are checked by default
                checkbox_income.setChecked(true);
                checkbox_expense.setChecked(true);

                //Get All Account and Store to Spinner List
                cursor = contentResolver.query(TableAccounts.URI, TableAccounts.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)) + cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        AccountStructure accountStructure = new AccountStructure(getContext());
                        accountStructure.setId(cursor.getInt(cursor.getColumnIndex(TableAccounts.ID)));
                        accountStructure.setName(cursor.getString(cursor.getColumnIndex(TableAccounts.NAME)));
                        accountStructureList.add(accountStructure);
                    } while (cursor.moveToNext());
                    accountsSpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }

                //Get All Category and Store to Spinner List
                cursor = contentResolver.query(TableCategory.URI, TableCategory.PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        customContext.log(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)) + cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        CategoryStructure categoryStructure = new CategoryStructure();
                        categoryStructure.setId(cursor.getInt(cursor.getColumnIndex(TableCategory.ID)));
                        categoryStructure.setName(cursor.getString(cursor.getColumnIndex(TableCategory.NAME)));
                        categoryStructureList.add(categoryStructure);
                    } while (cursor.moveToNext());
                    categorySpinnerAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }
                break;

            case CHANGE_USERNAME_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_change_username));
                linear_username.setVisibility(View.VISIBLE);
                // The field starts with the stored username from the session.
                edit_text_username.setText(mainActivity.session.getKeyUserName());
                break;

            case CHANGE_PIN_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_change_pin));
                linear_new_pin.setVisibility(View.VISIBLE);
                linear_new_confirm_pin.setVisibility(View.VISIBLE);
                break;

            case CHANGE_CURRENCY_FORM:
                titleBuilder.append(getString(R.string.title_form_fragment_label_change_currency));
                linear_currency_format.setVisibility(View.VISIBLE);
                linear_currency_spinner.setVisibility(View.VISIBLE);
                // A true symbol-position flag selects the before radio; changeCurrency writes the
                // flag back from the same radio.
                if (mainActivity.session.isKeyCurrencySymbolPosition()) {
                    radio_before.setChecked(true);
                } else {
                    radio_after.setChecked(true);
                }
                // Restores the saved list index into the sorted currency list; the index is only
                // meaningful against that sort order.
                spinner_currency.setSelection(mainActivity.session.getKeyCurrencyPosition());
                break;

            default:
                break;
        }
        // The title is prefix plus label, or only the label for process CHANGE, which appends no
        // prefix.
        mainActivity.setTitle(titleBuilder.toString());
        return fragment_form;
    }

    /**
     * Read throughout onCreateView and the save routines; it is null until setFormType is called.
     */
    public String getFormType() {
        return formType;
    }

    /**
     * Must be called before the view is created, because onCreateView switches on the form type.
     */
    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getProcess() {
        return process;
    }

    /**
     * Must be set, like the form type, before onCreateView runs; onClick also reads it on each
     * button press.
     */
    public void setProcess(String process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share one handler; what happens depends on the label currently shown on the
        // pressed button.
        if (view == button_save_cancel || view == button_continue_update) {
            // The keyboard is hidden only when an EditText has focus, before any navigation or
            // validation messages appear.
            if (mainActivity.getCurrentFocus() instanceof EditText) {
                myContext.hideKeyBoard((EditText) mainActivity.getCurrentFocus());
            }

            // The label is checked in a fixed order: cancel, then apply, then save under CHANGE,
            // then insert or update. For example, update mode's right button reads update, matches
            // none of the first three, and reaches updateProcess.
            String buttonLabel = ((Button) view).getText().toString();
            if (buttonLabel.equalsIgnoreCase(getString(R.string.form_button_label_cancel))) {
                mainActivity.onBackPressed();
            } else if (buttonLabel.equalsIgnoreCase(getString(R.string.form_button_label_apply))) {
                filterData();
            } else if (getProcess().equalsIgnoreCase(CHANGE) && buttonLabel.equalsIgnoreCase(getString(R.string.form_button_label_save))) {
                if (getFormType().equalsIgnoreCase(CHANGE_USERNAME_FORM)) {
                    changeUserName();
                }
                if (getFormType().equalsIgnoreCase(CHANGE_PIN_FORM)) {
                    changePIN();
                }
                if (getFormType().equalsIgnoreCase(CHANGE_CURRENCY_FORM)) {
                    changeCurrency();
                }
            } else {
                // isContinue is true only when the label is the continue string. Insert routines
                // then clear the form and stay on it instead of going back. Update mode ignores
                // the flag.
                boolean isContinue = buttonLabel.equalsIgnoreCase(getString(R.string.form_button_label_continue));

                switch (getProcess()) {
                    case ADD:
                        insertProcess(isContinue);
                        break;

                    case UPDATE:
                        updateProcess();
                        break;

                    default:
                        break;
                }
            }
        }

        // The clicked date view is parsed into the shared calendar so the dialog opens on the date
        // it currently shows.
        if (view == text_view_date || view == text_view_date2) {
            if (view == text_view_date) {
                // The style must match the one getDisplayDate used to write this text, or the text
                // cannot be read back.
                calendar.setTimeInMillis(myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, text_view_date.getText().toString()).getTime());
            }

            if (view == text_view_date2) {
                calendar.setTimeInMillis(myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, text_view_date2.getText().toString()).getTime());
            }

            // DatePickerDialog takes a zero-based month like Calendar.MONTH, so the value passes
            // straight through: March is 2 in both.
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    // set(year, month, day) leaves the calendar's time fields as they were; only
                    // the formatted day text is written back.
                    calendar.set(i, i1, i2);
                    Date date = new Date(calendar.getTimeInMillis());
                    String dateStr = myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, date);

                    // view is the clicked view captured by the listener, so only the text view
                    // that opened the dialog receives the new date.
                    if (view == text_view_date) {
                        text_view_date.setText(dateStr);
                    }

                    if (view == text_view_date2) {
                        text_view_date2.setText(dateStr);
                    }
                }
            }, year, month, day).show();
        }

        if (view == text_view_time) {
            // Parses the displayed time into the calendar so the dialog opens on it. The time text
            // must keep FORMAT_HH_MM_AP or getDate cannot read it.
            calendar.setTimeInMillis(myFormat.getDate(CustomFormat.FORMAT_HH_MM_AP, text_view_time.getText().toString()).getTime());
            // HOUR_OF_DAY is 0 to 23; the dialog is given false to show a 12-hour clock, so 3:15
            // PM passes as 15 and 15.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            calendar.get(Calendar.AM_PM);
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int h, int m) {
                    // Only hour and minute change before the time text is re-rendered;
                    // insertReminder later joins this text with the date text.
                    calendar.set(Calendar.HOUR_OF_DAY, h);
                    calendar.set(Calendar.MINUTE, m);
                    Date date = new Date(calendar.getTimeInMillis());
                    String dateStr = myFormat.getDisplayDate(CustomFormat.FORMAT_HH_MM_AP, date);
                    text_view_time.setText(dateStr);
                }
            }, hour, minute, false).show();
        }
    }

    /**
     * Stores the chosen currency's name, symbol and sorted list position, plus the before or after
     * choice, in the session, then leaves the form.
     */
    private void changeCurrency() {
        CurrencyStructure currencyStructure = (CurrencyStructure) spinner_currency.getSelectedItem();
        mainActivity.session.setKeyCurrencyName(currencyStructure.getName());
        mainActivity.session.setKeyCurrencySymbol(currencyStructure.getSymbol());
        mainActivity.session.setKeyCurrencyPosition(spinner_currency.getSelectedItemPosition());
        if (radio_before.isChecked()) {
            mainActivity.session.setKeyCurrencySymbolPosition(true);
        } else {
            mainActivity.session.setKeyCurrencySymbolPosition(false);
        }
        mainActivity.onBackPressed();
    }

    private void changeUserName() {
        String userNameStr = edit_text_username.getText().toString().trim();

        // After trimming, an empty name gets the enter-username message and one or two characters
        // get the minimum-length message: "  ab " trims to "ab", length 2, and is rejected.
        if (userNameStr.equals("") || userNameStr.length() < 3) {
            if (userNameStr.isEmpty()) {
                edit_text_username.setError(getString(R.string.msg_enter_username));
            } else {
                edit_text_username.setError(getString(R.string.msg_username_require_min_letter));
            }
        } else {
            // On success the session is updated, the header text is refreshed from it, and the
            // form closes.
            mainActivity.session.setKeyUserName(edit_text_username.getText().toString());
            mainActivity.text_view_header_name.setText(mainActivity.session.getKeyUserName());
            mainActivity.onBackPressed();
        }
    }

    private void changePIN() {
        String newPin = edit_text_new_pin.getText().toString().trim();
        String newConfirmPin = edit_text_new_confirm_pin.getText().toString().trim();

        // Both PINs must be exactly four characters after trimming and equal. Each field gets at
        // most one error. The confirm field's checks run in order, so a new PIN of "1234" with a
        // confirm of "123" shows the length error, not the mismatch.
        if (newPin.equals("") || newPin.length() != 4 || newConfirmPin.equals("") || newConfirmPin.length() != 4 || !newPin.equals(newConfirmPin)) {
            if (newPin.equals("")) {
                edit_text_new_pin.setError(getString(R.string.msg_enter_new_pin));
            } else if (newPin.length() != 4) {
                edit_text_new_pin.setError(getString(R.string.msg_enter_new_pin_require_digit));
            }
            if (newConfirmPin.equals("")) {
                edit_text_new_confirm_pin.setError(getString(R.string.msg_enter_confirm_pin));
            } else if (newConfirmPin.length() != 4) {
                edit_text_new_confirm_pin.setError(getString(R.string.msg_confirm_pin_require_digit));
            } else if (!newPin.equals(newConfirmPin)) {
                edit_text_new_confirm_pin.setError(getString(R.string.msg_confirm_pin_not_match_with_new_pin));
            }
        } else {
            // The new PIN is saved to the session before switching to PinActivity.
            mainActivity.session.setKeyPin(newPin);
            mainActivity.customContext.changeActivity(PinActivity.class, true, R.anim.left_in, R.anim.right_out);
        }
    }

    /**
     * Builds a report request from the filter form and opens it in a new CommonListFragment; at
     * least one category-type box must be checked.
     */
    private void filterData() {
        String fromDate, toDate;
        String categoryTypes = "";

        AccountStructure filterAccount = (AccountStructure) spinner_account1.getSelectedItem();
        // Ids of the selected entries are passed on as they are, so leaving a placeholder selected
        // sends -1.
        CategoryStructure filterCategory = (CategoryStructure) spinner_category.getSelectedItem();

        boolean isCredit = checkbox_income.isChecked();
        boolean isDebit = checkbox_expense.isChecked();

        if (isCredit || isDebit) {
            // The from-date text is parsed into the shared calendar, then its time fields are
            // overwritten before the value is read.
            calendar.setTime(myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, text_view_date.getText().toString()));
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            myContext.log(myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, calendar.getTime()));
            // The range bounds are passed to the list fragment as strings of epoch milliseconds.
            fromDate = String.valueOf(calendar.getTimeInMillis());

            calendar.setTime(myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, text_view_date2.getText().toString()));
            calendar.set(Calendar.HOUR, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            myContext.log(myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, calendar.getTime()));
            toDate = String.valueOf(calendar.getTimeInMillis());

            // categoryTypes becomes "0" for income only, "1" for expense only, and "0,1" when both
            // boxes are checked.
            if (checkbox_income.isChecked()) {
                categoryTypes += "0";
            }

            if (checkbox_expense.isChecked()) {
                // The comma is added only when "0" is already present, so there is never a leading
                // comma.
                if (!TextUtils.isEmpty(categoryTypes)) {
                    categoryTypes += ",";
                }
                categoryTypes += "1";
            }

            CommonListFragment commonListFragment = new CommonListFragment();
            commonListFragment.setFragmentType(CommonListFragment.REPORT);
            commonListFragment.setFilterData(fromDate, toDate, filterAccount.getId(), filterCategory.getId(), categoryTypes);
            String fragmentTag = getString(R.string.fragment_tag_reminder);
            mainActivity.setFragment(true, commonListFragment, fragmentTag);
        } else {
            if (!isCredit && !isDebit) {
                // Shown when neither type box is checked, the only way to reach this branch.
                myContext.toastMessage(getString(R.string.error_message_please_select_category_type));
            }
        }
    }

    /**
     * Routes a save or continue press in ADD mode to the form's insert routine; form types with no
     * case here do nothing.
     */
    private void insertProcess(boolean isContinue) {
        switch (getFormType()) {
            case ACCOUNT_GROUP_FORM:
                insertAccountGroup(isContinue);
                break;

            case ACCOUNT_FORM:
                insertAccount(isContinue);
                break;

            case CATEGORY_FORM:
                insertCategory(isContinue);
                break;

            case INCOME_FORM:
                insertIncome(isContinue);
                break;

            case EXPENSE_FORM:
                insertExpense(isContinue);
                break;

            case TRANSFER_FORM:
                insertTransfer(isContinue);
                break;

            case REMINDER_FORM:
                insertReminder(isContinue);
                break;
        }
    }

    private void insertReminder(boolean isContinue) {
        // Single quotes are removed from the message before it is stored.
        String message = edit_text_message.getText().toString().trim().replaceAll("'", "");
        // Taken at the moment of the press; a reminder must be scheduled after it.
        Date currentDateTime = new Date(System.currentTimeMillis());

        //Remove Day Name Substring with (
        String dateStr = text_view_date.getText().toString().split("\\(")[0].trim();
        // Date text, a space and time text together must form the FORMAT_DD_MM_YYYY_HH_MM_PP_AP
        // text that getDate parses. getDate returns null for anything else, and that case is
        // handled below.
        dateStr = dateStr + " " + text_view_time.getText().toString().trim();

        Date selectedDateTime = myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_HH_MM_PP_AP, dateStr);

        // A save needs a message and a parsable date and time that is not in the past. Each failed
        // condition gets its own message, but a null date skips the past-time test.
        if (TextUtils.isEmpty(message) || selectedDateTime == null || selectedDateTime.getTime() < currentDateTime.getTime()) {
            if (TextUtils.isEmpty(message)) {
                edit_text_message.setError(getString(R.string.error_message_please_enter_reminder_message));
            }

            if (selectedDateTime == null) {
                myContext.toastMessage(getString(R.string.error_message_please_select_date_time));
            } else {
                if (selectedDateTime.getTime() < currentDateTime.getTime()) {
                    myContext.toastMessage(getString(R.string.error_message_please_select_date_time_more_than_current_time));
                }
            }
        } else {
            // The reminder is stored with its time in epoch milliseconds. The form closes only
            // when the provider returns a URI.
            ContentValues reminderValues = TableReminder.insertValue(message, selectedDateTime.getTime());
            Uri uri = contentResolver.insert(TableReminder.URI, reminderValues);

            if (uri != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private void insertTransfer(boolean isContinue) {
        // The from account is spinner 1 and the to account is spinner 2; both must be real
        // entries, not the -1 placeholder.
        AccountStructure fromAccount = (AccountStructure) spinner_account1.getSelectedItem();
        AccountStructure toAccount = (AccountStructure) spinner_account2.getSelectedItem();
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            // Commas become dots so both separators parse: "12,50" gives 12.5. "1,234.5" becomes
            // "1.234.5", which throws, so it is reported as an invalid amount.
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        // Single quotes are removed from the note, as with every text saved by this class.
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        // All failures are reported at once; when both accounts are unset, the same toast is
        // raised twice.
        if (fromAccount.getId() == -1 || toAccount.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (fromAccount.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (toAccount.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            // An empty amount also fails parsing, so the empty test comes first to show the more
            // specific message.
            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            // A transfer is stored as two history rows: the destination account's row tagged
            // income and the source account's row tagged expense, both with category id -1 and
            // flag 0.
            ContentValues transferToValue = TableHistory.insertValue(TableHistory.PROCESS_TRANSFER, TableHistory.PROCESS_TAG_INCOME, getLongTime(), toAccount.getId(), -1, amount, content, 0);
            Uri transferToValueUri = contentResolver.insert(TableHistory.URI, transferToValue);

            ContentValues transferFromValue = TableHistory.insertValue(TableHistory.PROCESS_TRANSFER, TableHistory.PROCESS_TAG_EXPENSE, getLongTime(), fromAccount.getId(), -1, amount, content, 0);
            Uri transferFromValueUri = contentResolver.insert(TableHistory.URI, transferFromValue);

            // The form is cleared only if both inserts returned URIs. It closes whenever continue
            // was not pressed, whether or not the inserts succeeded.
            if (transferFromValueUri != null && transferToValueUri != null) {
                clearFormData();
            }

            if (!isContinue) {
                mainActivity.onBackPressed();
            }
        }
    }

    private void insertExpense(boolean isContinue) {
        AccountStructure account = (AccountStructure) spinner_account1.getSelectedItem();
        CategoryStructure category = (CategoryStructure) spinner_category.getSelectedItem();
        // The as-expense checkbox becomes 1 when checked and 0 otherwise.
        int isIncomeValue = checkbox_as_income_expense.isChecked() ? 1 : 0;
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        if (account.getId() == -1 || category.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (account.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (category.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category));
            }

            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            // The expense row is written with the expense process and tag, the chosen account and
            // category, the parsed amount and the date from getLongTime.
            ContentValues expenseValue = TableHistory.insertValue(TableHistory.PROCESS_EXPENSE, TableHistory.PROCESS_TAG_EXPENSE, getLongTime(), account.getId(), category.getId(), amount, content, isIncomeValue);
            Uri uri = contentResolver.insert(TableHistory.URI, expenseValue);

            // A successful insert clears the fields, so a continue press leaves a blank form with
            // the same date for the next entry.
            if (uri != null) {
                clearFormData();
            }

            if (!isContinue) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Same steps as insertExpense, but the row gets the income process and tag and the as-income
     * flag.
     */
    private void insertIncome(boolean isContinue) {
        AccountStructure account = (AccountStructure) spinner_account1.getSelectedItem();
        CategoryStructure category = (CategoryStructure) spinner_category.getSelectedItem();
        int isIncomeValue = checkbox_as_income_expense.isChecked() ? 1 : 0;
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        if (account.getId() == -1 || category.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (account.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (category.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category));
            }

            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            // The income row carries the chosen account, the category id, the amount and the 1/0
            // flag read from the checkbox.
            ContentValues incomeValue = TableHistory.insertValue(TableHistory.PROCESS_INCOME, TableHistory.PROCESS_TAG_INCOME, getLongTime(), account.getId(), category.getId(), amount, content, isIncomeValue);
            Uri uri = contentResolver.insert(TableHistory.URI, incomeValue);

            if (uri != null) {
                clearFormData();
            }

            if (!isContinue) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Returns the day shown in the date text combined with the current time of day. If the clock
     * reads 14:07:33 now, the entry gets 14:07:33 on the chosen day. The shared calendar is
     * overwritten.
     */
    public long getLongTime() {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(System.currentTimeMillis());
        calendar.setTime(myFormat.getDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, text_view_date.getText().toString()));
        calendar.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, cal1.get(Calendar.SECOND));
        return calendar.getTimeInMillis();
    }

    private void insertCategory(boolean isContinue) {
        boolean isCredit = checkbox_income.isChecked();
        boolean isDebit = checkbox_expense.isChecked();
        String categoryName = edit_text_category.getText().toString().trim().replaceAll("'", "");

        // The category needs a name and at least one checked type; both problems are reported in
        // the same press.
        if ((!isCredit && !isDebit) || TextUtils.isEmpty(categoryName)) {
            if (!isCredit && !isDebit) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category_type));
            }

            if (TextUtils.isEmpty(categoryName)) {
                edit_text_category.setError(getString(R.string.error_message_please_enter_category_name));
            }
        } else {
            // The process value starts as credit, becomes both when both boxes are checked, and
            // becomes expense when only the expense box is checked.
            int processValue = TableCategory.PROCESS_CREDIT;
            // In add mode any existing row with the same name counts as a duplicate, and nothing
            // is inserted.
            if (checkDuplicateCategory(categoryName, false)) {
                customContext.toastMessage(categoryName + getString(R.string.error_message_already_added));
            } else {
                if (isCredit && isDebit) {
                    processValue = TableCategory.PROCESS_BOTH;
                } else if (isDebit) {
                    processValue = TableCategory.PROCESS_EXPENSE;
                }

                ContentValues categoryValues = TableCategory.insertValue(categoryName, processValue);
                Uri uri = contentResolver.insert(TableCategory.URI, categoryValues);

                if (uri != null) {
                    clearFormData();
                }

                if (!isContinue) {
                    mainActivity.onBackPressed();
                }
            }
        }
    }

    private void insertAccount(boolean isContinue) {
        AccountGroupStructure accountGroupStructure = (AccountGroupStructure) spinner_account_group.getSelectedItem();
        String accountName = edit_text_account.getText().toString().trim().replaceAll("'", "");

        // A group must be chosen (id not -1) and a name given; both errors can show together.
        if (accountGroupStructure.getId() == -1 || TextUtils.isEmpty(accountName)) {
            if (accountGroupStructure.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account_group));
            }

            if (TextUtils.isEmpty(accountName)) {
                edit_text_account.setError(getString(R.string.error_message_please_enter_account_name));
            }
        } else {
            // An exact-name match against existing accounts blocks the insert and shows the name
            // with the already-added message.
            if (checkDuplicateAccount(accountName)) {
                customContext.toastMessage(accountName + getString(R.string.error_message_already_added));
            } else {
                // The new account is linked to the chosen group's id.
                ContentValues accountValues = TableAccounts.insertValue(accountName, accountGroupStructure.getId());
                Uri uri = contentResolver.insert(TableAccounts.URI, accountValues);

                if (uri != null) {
                    clearFormData();
                }

                if (!isContinue) {
                    mainActivity.onBackPressed();
                }
            }
        }
    }

    private void insertAccountGroup(boolean isContinue) {
        // The name is trimmed and has its single quotes removed before the duplicate check and the
        // insert.
        String accountGroupName = edit_text_account_group.getText().toString().trim().replaceAll("'", "");
        if (TextUtils.isEmpty(accountGroupName)) {
            edit_text_account_group.setError(getString(R.string.error_message_please_enter_account_group_name));
        } else {
            if (checkDuplicateAccountGroup(accountGroupName)) {
                customContext.toastMessage(accountGroupName + getString(R.string.error_message_already_added));
            } else {
                ContentValues accountGroupValues = TableAccountGroup.insertValue(accountGroupName);
                Uri uri = contentResolver.insert(TableAccountGroup.URI, accountGroupValues);
                if (uri != null) {
                    clearFormData();
                }

                if (!isContinue) {
                    mainActivity.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns true when at least one group has exactly this name, and false when the provider
     * returns no cursor. The name is placed inside a single-quoted SQL literal, which is why
     * callers remove single quotes first.
     */
    public boolean checkDuplicateAccountGroup(String name) {
        String findDuplicateNameWhere = "account_group.name = '" + name + "'";
        verifyCursor = contentResolver.query(TableAccountGroup.URI, TableAccountGroup.PROJECTION, findDuplicateNameWhere, null, null);
        boolean isDuplicate = verifyCursor != null && verifyCursor.getCount() > 0;
        if (verifyCursor != null) {
            verifyCursor.close();
        }
        return isDuplicate;
    }

    /**
     * Same test against account names; the cursor is only counted, not read.
     */
    public boolean checkDuplicateAccount(String name) {
        String findDuplicateNameWhere = "accounts.name = '" + name + "'";
        verifyCursor = contentResolver.query(TableAccounts.URI, TableAccounts.PROJECTION, findDuplicateNameWhere, null, null);
        boolean isDuplicate = verifyCursor != null && verifyCursor.getCount() > 0;
        if (verifyCursor != null) {
            verifyCursor.close();
        }
        return isDuplicate;
    }

    /**
     * With isEdit false, any row with the name is a duplicate. With isEdit true, only a row whose
     * id differs from updateCategoryStructure counts.
     */
    public boolean checkDuplicateCategory(String name, boolean isEdit) {
        boolean isDuplicate = false;
        String findDuplicateNameWhere = "category.name = '" + name + "'";
        verifyCursor = contentResolver.query(TableCategory.URI, TableCategory.PROJECTION, findDuplicateNameWhere, null, null);
        if (isEdit) {
            if (verifyCursor != null && verifyCursor.getCount() > 0 && verifyCursor.moveToFirst()) {
                do {
                    customContext.log(verifyCursor.getInt(verifyCursor.getColumnIndex(TableCategory.ID)) + verifyCursor.getString(verifyCursor.getColumnIndex(TableCategory.NAME)) + "|" + verifyCursor.getInt(verifyCursor.getColumnIndex(TableCategory.PROCESS)));
                    // Renaming category 5 to its own current name finds only row 5, so it is not a
                    // duplicate; a second row with that name makes it one.
                    if (updateCategoryStructure.getId() != verifyCursor.getInt(verifyCursor.getColumnIndex(TableCategory.ID))) {
                        isDuplicate = true;
                    }
                } while (verifyCursor.moveToNext());
            }
        } else {
            isDuplicate = verifyCursor != null && verifyCursor.getCount() > 0;
        }
        if (verifyCursor != null) {
            verifyCursor.close();
        }
        return isDuplicate;
    }

    /**
     * Routes an update press to the form's update routine; form types with no case here do
     * nothing.
     */
    private void updateProcess() {
        switch (getFormType()) {
            case ACCOUNT_GROUP_FORM:
                updateAccountGroup();
                break;

            case ACCOUNT_FORM:
                updateAccounts();
                break;

            case CATEGORY_FORM:
                updateCategory();
                break;

            case INCOME_FORM:
                updateIncome();
                break;

            case EXPENSE_FORM:
                updateExpense();
                break;

            case TRANSFER_FORM:
                updateTransfer();
                break;
        }
    }

    /**
     * Validates exactly like insertTransfer, then rewrites both rows of the transfer pair in
     * place.
     */
    private void updateTransfer() {
        AccountStructure fromAccount = (AccountStructure) spinner_account1.getSelectedItem();
        AccountStructure toAccount = (AccountStructure) spinner_account2.getSelectedItem();
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        if (fromAccount.getId() == -1 || toAccount.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (fromAccount.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (toAccount.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            ContentValues transferToValue = TableHistory.updateValue(TableHistory.PROCESS_TRANSFER, TableHistory.PROCESS_TAG_INCOME, getLongTime(), toAccount.getId(), -1, amount, content, 0);
            String[] selectionTo;
            // The opened row and its partner (getHistoryIdTransfer) are told apart by tag. If the
            // opened row is tagged income, its own id gets the destination values and the partner
            // id gets the source values; otherwise the ids swap roles.
            if (updateHistoryStructure.getProcessTagId() == TableHistory.PROCESS_TAG_INCOME) {
                selectionTo = new String[]{String.valueOf(updateHistoryStructure.getHistoryId())};
            } else {
                selectionTo = new String[]{String.valueOf(updateHistoryStructure.getHistoryIdTransfer())};
            }
            int updateValueToCount = contentResolver.update(TableHistory.URI, transferToValue, "id = ? ", selectionTo);

            ContentValues transferFromValue = TableHistory.insertValue(TableHistory.PROCESS_TRANSFER, TableHistory.PROCESS_TAG_EXPENSE, getLongTime(), fromAccount.getId(), -1, amount, content, 0);
            String[] selectionFrom;
            if (updateHistoryStructure.getProcessTagId() == TableHistory.PROCESS_TAG_EXPENSE) {
                selectionFrom = new String[]{String.valueOf(updateHistoryStructure.getHistoryId())};
            } else {
                selectionFrom = new String[]{String.valueOf(updateHistoryStructure.getHistoryIdTransfer())};
            }
            int updateValueFromCount = contentResolver.update(TableHistory.URI, transferFromValue, "id = ? ", selectionFrom);

            // The form closes only when the two updates change at least two rows in total, such as
            // one row each.
            if ((updateValueFromCount + updateValueToCount) > 1) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Validates like insertExpense, then rewrites the single row whose id is the opened record's
     * history id.
     */
    private void updateExpense() {
        AccountStructure account = (AccountStructure) spinner_account1.getSelectedItem();
        CategoryStructure category = (CategoryStructure) spinner_category.getSelectedItem();
        int isIncomeValue = checkbox_as_income_expense.isChecked() ? 1 : 0;
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        if (account.getId() == -1 || category.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (account.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (category.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category));
            }

            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            ContentValues updateValue = TableHistory.updateValue(TableHistory.PROCESS_EXPENSE, TableHistory.PROCESS_TAG_EXPENSE, getLongTime(), account.getId(), category.getId(), amount, content, isIncomeValue);
            String[] selection = {String.valueOf(updateHistoryStructure.getHistoryId())};
            int updateCount = contentResolver.update(TableHistory.URI, updateValue, "id = ? ", selection);

            // Navigation back happens only when the provider reports at least one updated row;
            // otherwise the form stays open.
            if (updateCount > 0) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Same as updateExpense, but writes the income process and tag to the opened row.
     */
    private void updateIncome() {
        AccountStructure account = (AccountStructure) spinner_account1.getSelectedItem();
        CategoryStructure category = (CategoryStructure) spinner_category.getSelectedItem();
        int isIncomeValue = checkbox_as_income_expense.isChecked() ? 1 : 0;
        String amountStr = edit_text_amount.getText().toString().trim();
        String errorMessage = getString(R.string.error_message_invalid_amount);
        int isError = 0;
        double amount = 0;
        try {
            amount = Double.parseDouble(amountStr.replace(",", "."));
        } catch (Exception e) {
            e.getMessage();
            isError = 1;
        }
        String content = edit_text_content.getText().toString().trim().replaceAll("'", "");

        if (account.getId() == -1 || category.getId() == -1 || TextUtils.isEmpty(amountStr) || isError != 0) {
            if (account.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account));
            }

            if (category.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category));
            }

            if (TextUtils.isEmpty(amountStr)) {
                edit_text_amount.setError(getString(R.string.error_message_please_enter_amount));
            } else if (isError != 0) {
                edit_text_amount.setError(errorMessage);
            }
        } else {
            ContentValues updateValue = TableHistory.updateValue(TableHistory.PROCESS_INCOME, TableHistory.PROCESS_TAG_INCOME, getLongTime(), account.getId(), category.getId(), amount, content, isIncomeValue);
            String[] selection = {String.valueOf(updateHistoryStructure.getHistoryId())};
            int updateCount = contentResolver.update(TableHistory.URI, updateValue, "id = ? ", selection);

            if (updateCount > 0) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Validates like insertCategory, but the duplicate check runs in edit mode so the category may
     * keep its own name.
     */
    private void updateCategory() {
        boolean isCredit = checkbox_income.isChecked();
        boolean isDebit = checkbox_expense.isChecked();
        String categoryName = edit_text_category.getText().toString().trim().replaceAll("'", "");

        if ((!isCredit && !isDebit) || TextUtils.isEmpty(categoryName)) {
            if (!isCredit && !isDebit) {
                myContext.toastMessage(getString(R.string.error_message_please_select_category_type));
            }

            if (TextUtils.isEmpty(categoryName)) {
                edit_text_category.setError(getString(R.string.error_message_please_enter_category_name));
            }
        } else if (checkDuplicateCategory(categoryName, true)) {
            customContext.toastMessage(categoryName + getString(R.string.error_message_already_added));
        } else {
            int processValue = TableCategory.PROCESS_CREDIT;

            if (isCredit && isDebit) {
                processValue = TableCategory.PROCESS_BOTH;
            } else if (isDebit) {
                processValue = TableCategory.PROCESS_EXPENSE;
            }

            ContentValues updateValue = TableCategory.insertValue(categoryName, processValue);
            String[] selection = {String.valueOf(updateCategoryStructure.getId())};
            // Only the row with the opened category's id is rewritten with the new name and
            // process value.
            int updateCount = contentResolver.update(TableCategory.URI, updateValue, "id = ? ", selection);

            if (updateCount > 0) {
                mainActivity.onBackPressed();
            }
        }
    }

    private void updateAccounts() {
        AccountGroupStructure accountGroupStructure = (AccountGroupStructure) spinner_account_group.getSelectedItem();
        String accountName = edit_text_account.getText().toString().trim().replaceAll("'", "");

        if (accountGroupStructure.getId() == -1 || TextUtils.isEmpty(accountName)) {
            if (accountGroupStructure.getId() == -1) {
                myContext.toastMessage(getString(R.string.error_message_please_select_account_group));
            }

            if (TextUtils.isEmpty(accountName)) {
                edit_text_account.setError(getString(R.string.error_message_please_enter_account_name));
            }
        } else {
            // A matching name is accepted when it equals the account's original name. Saving
            // "Cash" as "Cash" passes, while renaming it to an existing "Bank" is rejected.
            if (checkDuplicateAccount(accountName) && !accountName.equals(updateAccountStructure.getName())) {
                customContext.toastMessage(accountName + getString(R.string.error_message_already_added));
            } else {
                ContentValues updateValue = TableAccounts.insertValue(accountName, accountGroupStructure.getId());
                String[] selection = {String.valueOf(updateAccountStructure.getId())};
                // Updates the account row by its id with the new name and group; the form closes
                // only if a row changed.
                int updateCount = contentResolver.update(TableAccounts.URI, updateValue, "id = ? ", selection);

                if (updateCount > 0) {
                    mainActivity.onBackPressed();
                }
            }
        }
    }

    private void updateAccountGroup() {
        String accountGroupName = edit_text_account_group.getText().toString().trim().replaceAll("'", "");
        customContext.toastMessage(accountGroupName);
        if (TextUtils.isEmpty(accountGroupName)) {
            edit_text_account_group.setError(getString(R.string.error_message_please_enter_account_group_name));
        } else if (checkDuplicateAccountGroup(accountGroupName)) {
            customContext.toastMessage(accountGroupName + getString(R.string.error_message_already_added));
        } else {
            // Writes the new name to the row with the opened group's id, then closes if the
            // provider reports a change.
            ContentValues updateValue = TableAccountGroup.updateValue(accountGroupName);
            String[] selection = {String.valueOf(updateAccountGroupStructure.getId())};
            int updateCount = contentResolver.update(TableAccountGroup.URI, updateValue, "id = ? ", selection);

            if (updateCount > 0) {
                mainActivity.onBackPressed();
            }
        }
    }

    /**
     * Resets the entry fields after a successful insert so continue starts a fresh entry. Spinners
     * go back to the placeholder at position 0, and the date is left as chosen.
     */
    private void clearFormData() {
        switch (getFormType()) {
            case ACCOUNT_GROUP_FORM:
                edit_text_account_group.setText("");
                break;

            case ACCOUNT_FORM:
                spinner_account_group.setSelection(0);
                edit_text_account.setText("");
                break;

            case CATEGORY_FORM:
                // Both type boxes are cleared, so the next category needs a type checked again.
                checkbox_expense.setChecked(false);
                checkbox_income.setChecked(false);
                edit_text_category.setText("");
                break;

            case INCOME_FORM:
                spinner_account1.setSelection(0);
                spinner_category.setSelection(0);
                edit_text_amount.setText("");
                edit_text_content.setText("");
                break;

            case EXPENSE_FORM:
                spinner_account1.setSelection(0);
                spinner_category.setSelection(0);
                edit_text_amount.setText("");
                edit_text_content.setText("");
                break;

            case TRANSFER_FORM:
                // Both account spinners return to the placeholder; because they share one adapter,
                // position 0 is the placeholder in each.
                spinner_account1.setSelection(0);
                spinner_account2.setSelection(0);
                edit_text_amount.setText("");
                edit_text_content.setText("");
                break;
        }
    }

    /**
     * Returns the record handed in by setUpdateObject, or null in add mode.
     */
    public Object getUpdateObject() {
        return updateObject;
    }

    /**
     * Must be called before the view is created for prefill to happen; leaving it null means the
     * form starts empty.
     */
    public void setUpdateObject(Object updateObject) {
        this.updateObject = updateObject;
    }
}
