/*
 * Robolectric tests that drive MainActivity the way a user does: they tap the floating buttons,
 * fill spinners and text fields, press Save, Continue or Update, and answer dialogs, all through
 * AppDriver and the small view helpers below. After each step they read the history table back
 * through the content resolver, and history() turns each row into a short string so one list
 * comparison checks every saved field. The Details tests skip the forms when seeding: add()
 * inserts rows straight into the table, and navigating home rebuilds the lists from them. action()
 * then finds a row by its text and picks Edit or Delete from the row's dialog.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.DetailViewFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Adding income, expense and transfer through FormFragment, and editing or deleting history rows from Details. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFormTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to date seeded rows a day back.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Home opens on the tab this static names, so setting it to 0 before every test fixes the
     * starting tab whatever an earlier test selected.
     */
    @Before
    public void firstTab() {
        MainActivity.SELECTED_TAB_POSITION = 0;
    }

    /** Job 5: each floating menu button opens its add form; Save stores the rows and returns home with new totals. */
    @Test
    public void addIncomeExpenseAndTransferFromTheFloatingMenu() {
        // A null redirect opens Main with no quick-add page.
        MainActivity main = AppDriver.openMain(null);
        View form = fab(main, R.id.fab_income);
        assertEquals("Add Income", main.getSupportActionBar().getTitle());
        // Position 0 of each spinner is a "Select …" placeholder, so every field must be picked by
        // name for Save to accept the form.
        fill(form, "Cash", "Salary", "100", "June");
        ((CheckBox) form.findViewById(R.id.checkbox_as_income_expense)).setChecked(true);
        tap(form, R.id.button_save_cancel);

        // The form above closed on Save, so the floating menu is reachable again from Home.
        form = fab(main, R.id.fab_expense);
        fill(form, "Cash", "Food", "30", "");
        tap(form, R.id.button_save_cancel);

        form = fab(main, R.id.fab_transfer);
        pick(form, R.id.spinner_account1, "Cash");
        pick(form, R.id.spinner_account2, "Accounts");
        AppDriver.type(form, R.id.edit_text_amount, "20");
        tap(form, R.id.button_save_cancel);

        // Rows read as process, tag, account, category, amount, content, counted flag: income is
        // process 0, expense is 1 with tag 1, and one transfer writes two process-2 rows with
        // category -1. Tag 0 holds the destination (account 2) and tag 1 the source (account 1).
        HomeFragment home = (HomeFragment) AppDriver.shown(main);
        assertEquals(Arrays.asList("0 0 1 2 100.0 June 1", "1 1 1 6 30.0 - 0", "2 0 2 -1 20.0 - 0", "2 1 1 -1 20.0 - 0"),
                history(main));
        assertEquals("$100.00", AppDriver.text(home.getView(), R.id.text_view_income));
        // Balance is 100 − 30 = 70; the 20 moved from Cash to Accounts changes no total.
        assertEquals("$70.00", AppDriver.text(home.getView(), R.id.text_view_balance));
    }

    /** The quick-add pages passed through the PIN open their own form at once, with the categories of its side, and only once. */
    @Test
    public void quickAddPagesOpenTheirFormDirectly() {
        MainActivity main = AppDriver.openMain("add_income");
        View form = shownForm(main, R.string.fragment_tag_income_form);
        // Position 0 is the placeholder, followed by the income categories only.
        assertEquals("[Select Category, Allowance, Salary, Petty Cash, Bonus, Other]", names(form, R.id.spinner_category));
        // Leaving for Home and then pausing and resuming must not open the form again, which is
        // the "only once" part.
        AppDriver.navigate(main, R.id.nav_home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(AppDriver.shown(main) instanceof HomeFragment);

        // Each quick-add page goes through the PIN screen again with its own redirect.
        form = shownForm(reopen("add_expense"), R.string.fragment_tag_expense_form);
        assertEquals("[Select Category, Other, Food, Social Life, Self-development, Transportation, Culture, Household, "
                + "Apparel, Beauty, Health, Education, Gift]", names(form, R.id.spinner_category));

        form = shownForm(reopen("add_transfer"), R.string.fragment_tag_transfer_form);
        assertEquals("[Select Account, Cash, Accounts, Card]", names(form, R.id.spinner_account2));
        // The transfer form shows the second account spinner in place of the category spinner.
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_account_spinner2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.linear_category_spinner).getVisibility());
    }

    /** Empty fields and amounts that do not parse are refused on all three forms; nothing is saved and the form stays. */
    @Test
    public void formsRefuseEmptyFieldsAndBadAmounts() {
        MainActivity main = AppDriver.openMain(null);
        View form = fab(main, R.id.fab_income);
        tap(form, R.id.button_save_cancel);
        // Two toasts come from the first empty save; the latest is the category one, and the empty
        // amount sets a field error instead.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter an amount", error(form));
        // With the account and category now set, "12a" only changes the amount error; the toast
        // count at the end shows it adds no toast.
        fill(form, "Cash", "Salary", "12a", "");
        tap(form, R.id.button_save_cancel);
        assertEquals("Invalid amount", error(form));
        // A refused save leaves the same form view on screen.
        assertSame(form, AppDriver.shown(main).getView());
        main.onBackPressed();

        form = fab(main, R.id.fab_expense);
        // Picking the placeholder counts as no category, and "1.2.3" does not parse as an amount.
        fill(form, "Cash", "Select Category", "1.2.3", "");
        tap(form, R.id.button_save_cancel);
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid amount", error(form));
        main.onBackPressed();

        form = fab(main, R.id.fab_transfer);
        pick(form, R.id.spinner_account1, "Cash");
        tap(form, R.id.button_continue_update);
        // The count is four: two from the first income save, none from "12a", and one each from
        // the expense and transfer saves.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Please select an account", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter an amount", error(form));
        assertSame(form, AppDriver.shown(main).getView());
        assertEquals(0, history(main).size());
    }

    /** Continue saves and clears the form for the next entry, keeping the date and the checkbox; a picked date is saved. */
    @Test
    public void continueKeepsTheFormOpenForAnotherEntry() {
        MainActivity main = AppDriver.openMain(null);
        View form = fab(main, R.id.fab_expense);
        // This checkbox is the form's counted-as-expense flag; Continue keeps it checked.
        CheckBox asExpense = form.findViewById(R.id.checkbox_as_income_expense);
        asExpense.setChecked(true);
        // "12,50" is accepted with a comma and stored as 12.5.
        fill(form, "Cash", "Food", "12,50", "Lunch");
        tap(form, R.id.button_continue_update);

        assertSame(form, AppDriver.shown(main).getView());
        assertEquals(Arrays.asList("1 1 1 6 12.5 Lunch 1"), history(main));
        // Continue resets both spinners to the placeholder and empties both text fields.
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_account1)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_category)).getSelectedItemPosition());
        assertEquals("", AppDriver.text(form, R.id.edit_text_amount));
        assertEquals("", AppDriver.text(form, R.id.edit_text_content));
        assertTrue(asExpense.isChecked());

        // Yesterday is chosen in the date dialog, so the second entry carries a date that differs
        // from the default.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        tap(form, R.id.text_view_date);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        // Card is account 3 and Other is category 5; the flag is still 1 because the checkbox
        // stayed checked.
        fill(form, "Card", "Other", "8", "");
        tap(form, R.id.button_save_cancel);

        assertTrue(AppDriver.shown(main) instanceof HomeFragment);
        assertEquals(Arrays.asList("1 1 1 6 12.5 Lunch 1", "1 1 3 5 8.0 - 1"), history(main));
        // Row id 2 is the second entry. Only the calendar day is compared, because the time of day
        // set by the picker is not fixed.
        try (Cursor last = main.getContentResolver().query(TableHistory.URI, TableHistory.PROJECTION, "id = 2", null, null)) {
            last.moveToFirst();
            assertEquals(day(yesterday.getTimeInMillis()), day(last.getLong(TableHistory.I_DATE)));
        }
    }

    /** Job 6: Edit on a Details row opens its form filled in; Update rewrites the row, and both rows of a transfer. */
    @Test
    public void editRowsFromDetails() {
        MainActivity main = AppDriver.openMain(null);
        // Income 100 today, and one transfer of 20 dated a day back, written as its two rows.
        long now = System.currentTimeMillis();
        add(main, 0, 0, now, 1, 2, 100, "June", 1);
        add(main, 2, 0, now - DAY, 2, -1, 20, "Move", 0);
        add(main, 2, 1, now - DAY, 1, -1, 20, "Move", 0);
        // Home is opened after the inserts so its Details list is built from them.
        AppDriver.navigate(main, R.id.nav_home);

        View form = action(main, "June", 0);
        assertEquals("Update Income", main.getSupportActionBar().getTitle());
        assertEquals("Cash", selected(form, R.id.spinner_account1));
        assertEquals("Salary", selected(form, R.id.spinner_category));
        // The stored amount is shown with two decimals.
        assertEquals("100.00", AppDriver.text(form, R.id.edit_text_amount));
        assertTrue(((CheckBox) form.findViewById(R.id.checkbox_as_income_expense)).isChecked());
        pick(form, R.id.spinner_category, "Bonus");
        AppDriver.type(form, R.id.edit_text_amount, "80");
        ((CheckBox) form.findViewById(R.id.checkbox_as_income_expense)).setChecked(false);
        // In edit mode this button saves the changes and returns to Home.
        tap(form, R.id.button_continue_update);
        assertTrue(AppDriver.shown(main) instanceof HomeFragment);

        // Details shows a transfer as one row labelled source → destination, taken from the tag 1
        // and tag 0 accounts.
        form = action(main, "Cash → Accounts", 0);
        assertEquals("Cash", selected(form, R.id.spinner_account1));
        assertEquals("Accounts", selected(form, R.id.spinner_account2));
        pick(form, R.id.spinner_account2, "Card");
        AppDriver.type(form, R.id.edit_text_amount, "25");
        tap(form, R.id.button_continue_update);

        assertTrue(AppDriver.shown(main) instanceof HomeFragment);
        // Category 4 (Bonus), 80 and flag 0 replace the income; both transfer rows get 25, the tag
        // 0 row moves to Card (account 3), and the content "Move" is kept.
        assertEquals(Arrays.asList("0 0 1 4 80.0 June 0", "2 0 3 -1 25.0 Move 0", "2 1 1 -1 25.0 Move 0"), history(main));
    }

    /** Job 6: Delete asks first; No keeps the row, Yes removes it (both rows of a transfer, or the one left) and rebuilds Home. */
    @Test
    public void deleteRowsFromDetails() {
        MainActivity main = AppDriver.openMain(null);
        long now = System.currentTimeMillis();
        add(main, 1, 1, now, 1, 6, 30, "Lunch", 0);
        add(main, 2, 0, now, 3, -1, 20, "", 0);
        add(main, 2, 1, now, 1, -1, 20, "", 0);
        AppDriver.navigate(main, R.id.nav_home);

        // Index 1 is Delete; the No answer must leave all three rows.
        action(main, "Lunch", 1);
        AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, history(main).size());

        action(main, "Lunch", 1);
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Record deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2 0 3 -1 20.0 - 0", "2 1 1 -1 20.0 - 0"), history(main));

        // The tag 1 half is removed behind the app before Yes is pressed, so Delete meets a
        // transfer with one row left and must still remove it.
        action(main, "Cash → Card", 1);
        main.getContentResolver().delete(TableHistory.URI, "process_tag = 1", null);
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
        // One more toast is shown for this second delete.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(AppDriver.shown(main) instanceof HomeFragment);
        assertEquals(0, history(main).size());
    }

    /**
     * Taps a floating button by id and returns the view of whatever fragment is shown afterwards.
     */
    private static View fab(MainActivity main, int id) {
        AppDriver.tap(main, id);
        return AppDriver.shown(main).getView();
    }

    /**
     * Goes through the PIN screen with a redirect and unlocks it to reach a fresh MainActivity.
     */
    private static MainActivity reopen(String redirect) {
        return AppDriver.unlock(AppDriver.openPin(redirect));
    }

    /**
     * Checks the shown fragment is a FormFragment whose tag is the string resource given, then
     * returns its view.
     */
    private static View shownForm(MainActivity main, int tag) {
        Fragment shown = AppDriver.shown(main);
        assertTrue(shown instanceof FormFragment);
        assertEquals(main.getString(tag), shown.getTag());
        return shown.getView();
    }

    /** Taps the Details row showing the text, then the action at the index (0 Edit, 1 Delete); returns what is shown then. */
    private static View action(MainActivity main, String text, int index) {
        HomeFragment home = (HomeFragment) AppDriver.shown(main);
        // Two rounds of idling and laying out at 3000 high let the pager's tabs bind their rows.
        for (int i = 0; i < 2; i++) {
            AppDriver.idle();
            AppDriver.layout(main, 3000);
        }
        RecyclerView list = null;
        // Finds the Details tab among Home's child fragments; if there are several, the last one
        // wins.
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof DetailViewFragment) {
                list = tab.getView().findViewById(R.id.recycler_view_history);
            }
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row must have been bound by the layout passes above to have a view holder
            // here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                row.performClick();
                // The row's click opens a list dialog, and the item at the index is chosen.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
                return AppDriver.shown(main).getView();
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Joins a view tree's texts depth-first, each followed by "|"; a row showing Food then Cash
     * gives "Food|Cash|", so contains() also matches part of a text.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Picks the account before the category, then types the amount and then the content.
     */
    private static void fill(View form, String account, String category, String amount, String content) {
        pick(form, R.id.spinner_account1, account);
        pick(form, R.id.spinner_category, category);
        AppDriver.type(form, R.id.edit_text_amount, amount);
        AppDriver.type(form, R.id.edit_text_content, content);
    }

    private static void tap(View form, int id) {
        form.findViewById(id).performClick();
    }

    /** Picks the spinner item that shows the name, as a user does. */
    private static void pick(View form, int id, String name) {
        Spinner spinner = form.findViewById(id);
        List<String> names = names(spinner);
        // The failure message lists the names the spinner offers.
        assertTrue(name + " in " + names, names.contains(name));
        // Selects the first position whose shown name matches.
        spinner.setSelection(names.indexOf(name));
    }

    /**
     * Builds each adapter item's view and reads its name label, so the list holds what the user
     * sees rather than the items themselves.
     */
    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View item = spinner.getAdapter().getView(i, null, spinner);
            names.add(AppDriver.text(item, R.id.text_view_name));
        }
        return names;
    }

    private static String names(View form, int id) {
        return names((Spinner) form.findViewById(id)).toString();
    }

    /**
     * Resolves the selected position to its shown name.
     */
    private static String selected(View form, int id) {
        Spinner spinner = form.findViewById(id);
        return names(spinner).get(spinner.getSelectedItemPosition());
    }

    /**
     * String.valueOf turns a missing error into "null".
     */
    private static String error(View form) {
        return String.valueOf(((EditText) form.findViewById(R.id.edit_text_amount)).getError());
    }

    /**
     * Inserts one history row directly, with the arguments in insertValue's order.
     */
    private static void add(MainActivity main, int process, int tag, long date, int account, int category,
                            double amount, String content, int asIncomeExpense) {
        main.getContentResolver().insert(TableHistory.URI,
                TableHistory.insertValue(process, tag, date, account, category, amount, content, asIncomeExpense));
    }

    /** History rows by id: process, tag, account, category, amount, content ("-" when empty), counted as income/expense. */
    private static List<String> history(MainActivity main) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = main.getContentResolver().query(TableHistory.URI, TableHistory.PROJECTION, null, null, "id")) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(TableHistory.I_CONTENT);
                // Columns are read by fixed positions 1, 2, 4, 5, 6 and 8, so the string follows
                // the projection's order; content comes by I_CONTENT and shows "-" when empty.
                rows.add(cursor.getInt(1) + " " + cursor.getInt(2) + " " + cursor.getInt(4) + " " + cursor.getInt(5) + " "
                        + cursor.getDouble(6) + " " + (content.isEmpty() ? "-" : content) + " " + cursor.getInt(8));
            }
        }
        return rows;
    }

    /**
     * Formats in the default time zone, so two times on the same local day compare equal.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
