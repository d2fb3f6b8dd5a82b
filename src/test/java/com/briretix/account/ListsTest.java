/*
 * Robolectric tests that drive the Settings lists for account groups, accounts and categories
 * through a live MainActivity, and check each action twice: in the RecyclerView's item count and
 * rows, and in the provider's stored rows. Each test reaches a list through openList, works on the
 * form that the list's add or edit buttons open, and then queries the table by name with count or
 * intOf. Every helper looks up the fragment that is shown at the moment it is called, so the
 * helpers stay correct across navigation. The helper list() lays out the view before it is read,
 * and row() depends on that.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableCategory;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.listutils.structure.AccountGroupStructure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Account groups, accounts and categories from Settings: list, add, edit, delete and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Positions of the three rows in the Settings list that openList taps, in the same order that
     * NavigationTest uses for the group, account and category lists.
     */
    private static final int GROUPS = 0, ACCOUNTS = 1, CATEGORIES = 2;
    private MainActivity main;

    @Before
    public void open() {
        // A new activity is opened before every test, so each item count asserted below starts
        // from the data this open produces and not from an earlier test's edits.
        main = AppDriver.openMain(null);
    }

    /** Groups: add, rename, delete; a group holding an account is refused with the in-use text. */
    @Test
    public void accountGroupsAddEditDelete() {
        openList(GROUPS);
        assertEquals(11, list().getAdapter().getItemCount());
        // Adding "Wallet" raises the count from 11 to 12: one new item for one new group.
        AppDriver.tap(main, R.id.fab_add_button);
        AppDriver.type(screen(), R.id.edit_text_account_group, "Wallet");
        AppDriver.tap(main, R.id.button_save_cancel);
        assertEquals(12, list().getAdapter().getItemCount());

        // The edit button belongs to the row found by exact name, and the form it opens must come
        // back filled with that row's current name.
        row("Wallet").findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        assertEquals("Wallet", AppDriver.text(screen(), R.id.edit_text_account_group));
        AppDriver.type(screen(), R.id.edit_text_account_group, "Purse");
        AppDriver.tap(main, R.id.button_continue_update);
        // The rename is checked in the table itself: exactly one "Purse" row and no "Wallet" row,
        // which shows the row was updated rather than copied.
        assertEquals(1, count(TableAccountGroup.URI, "name = 'Purse'"));
        assertEquals(0, count(TableAccountGroup.URI, "name = 'Wallet'"));

        confirmDelete("Purse");
        assertEquals("Account group deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list().getAdapter().getItemCount());
        assertEquals(0, count(TableAccountGroup.URI, "name = 'Purse'"));

        // No history is inserted first, because the "Cash" group already holds an account and that
        // alone makes it in use.
        refusedDelete("Cash");
        assertEquals(1, count(TableAccountGroup.URI, "name = 'Cash'"));
    }

    /** Accounts: add under a group, move to another group, delete; one used by history is refused. */
    @Test
    public void accountsAddEditDelete() {
        openList(ACCOUNTS);
        assertEquals(6, list().getAdapter().getItemCount());
        AppDriver.tap(main, R.id.fab_add_button);
        pickGroup("Savings");
        AppDriver.type(screen(), R.id.edit_text_account, "Bank");
        AppDriver.tap(main, R.id.button_save_cancel);
        // The count grows by two for one added account, from 6 to 8, and deleting that account
        // brings it back to 6. The list therefore shows another item besides the account row.
        assertEquals(8, list().getAdapter().getItemCount());
        // groupOf reads the stored group id, so 5 here and 9 below are the ids that "Savings" and
        // "Loan" carry in the starting data.
        assertEquals(5, groupOf("Bank"));

        row("Bank").findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        Spinner groups = screen().findViewById(R.id.spinner_account_group);
        // The spinner's items are AccountGroupStructure objects, so the edit form's preselected
        // group is checked by its name.
        assertEquals("Savings", ((AccountGroupStructure) groups.getSelectedItem()).getName());
        assertEquals("Bank", AppDriver.text(screen(), R.id.edit_text_account));
        pickGroup("Loan");
        AppDriver.tap(main, R.id.button_continue_update);
        assertEquals(9, groupOf("Bank"));

        confirmDelete("Bank");
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(TableAccounts.URI, "name = 'Bank'"));
        assertEquals(6, list().getAdapter().getItemCount());

        // Inserts a history row that uses account id 1 and category 1; the "Cash" account is
        // refused afterwards, so it is the row with id 1.
        useInHistory(1, 1);
        refusedDelete("Cash");
        assertEquals(1, count(TableAccounts.URI, "name = 'Cash'"));
    }

    /** Categories: add with both types, edit to expense only, delete; one used by history is refused. */
    @Test
    public void categoriesAddEditDelete() {
        openList(CATEGORIES);
        assertEquals(16, list().getAdapter().getItemCount());
        AppDriver.tap(main, R.id.fab_add_button);
        // With both boxes checked, PROCESS is stored as 2; ProviderTest also reads PROCESS_BOTH
        // back as "2".
        check(R.id.checkbox_income);
        check(R.id.checkbox_expense);
        AppDriver.type(screen(), R.id.edit_text_category, "Pets");
        AppDriver.tap(main, R.id.button_save_cancel);
        assertEquals(2, processOf("Pets"));
        View pets = row("Pets");
        // Both type tags must be visible on the same row.
        assertTrue(pets.findViewById(R.id.text_view_income_tag).getVisibility() == View.VISIBLE
                && pets.findViewById(R.id.text_view_expense_tag).getVisibility() == View.VISIBLE);

        pets.findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        assertEquals("Pets", AppDriver.text(screen(), R.id.edit_text_category));
        // check() clicks the box and so toggles it; clicking income on a form loaded with both
        // boxes checked clears it, which leaves PROCESS at 1.
        check(R.id.checkbox_income);
        AppDriver.tap(main, R.id.button_continue_update);
        assertEquals(1, processOf("Pets"));
        assertEquals(View.GONE, row("Pets").findViewById(R.id.text_view_income_tag).getVisibility());

        confirmDelete("Pets");
        assertEquals("Category deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(TableCategory.URI, "name = 'Pets'"));
        assertEquals(16, list().getAdapter().getItemCount());

        // Category id 6 is the one the "Food" row refuses to delete below; account id 2 is
        // incidental.
        useInHistory(2, 6);
        refusedDelete("Food");
        assertEquals(1, count(TableCategory.URI, "name = 'Food'"));
    }

    /** The three forms refuse an empty name, a missing group or type, and a name already taken. */
    @Test
    public void formsRefuseEmptyAndDuplicateNames() {
        openList(GROUPS);
        AppDriver.tap(main, R.id.fab_add_button);
        AppDriver.tap(main, R.id.button_save_cancel);
        // Saving with an empty name puts an error on the field and saves nothing.
        assertNotNull(((EditText) screen().findViewById(R.id.edit_text_account_group)).getError());
        refusedSave(R.id.edit_text_account_group, "Cash", R.id.button_save_cancel);
        // Back leaves the add form and returns to the list, so the edit test can start from a row.
        AppDriver.back(main);
        row("Loan").findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        // Renaming "Loan" to an existing name is refused in the same way as adding one, and the
        // next line shows the old name is kept.
        refusedSave(R.id.edit_text_account_group, "Cash", R.id.button_continue_update);
        assertEquals(1, count(TableAccountGroup.URI, "name = 'Loan'"));

        openList(ACCOUNTS);
        AppDriver.tap(main, R.id.fab_add_button);
        AppDriver.tap(main, R.id.button_save_cancel);
        // A missing group shows a toast and also marks the empty name field, so both checks must
        // hold after one tap.
        assertEquals("Please select an account group", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) screen().findViewById(R.id.edit_text_account)).getError());
        pickGroup("Loan");
        refusedSave(R.id.edit_text_account, "Card", R.id.button_save_cancel);
        AppDriver.back(main);
        row("Cash").findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        refusedSave(R.id.edit_text_account, "Card", R.id.button_continue_update);
        assertEquals(1, count(TableAccounts.URI, "name = 'Cash'"));

        openList(CATEGORIES);
        AppDriver.tap(main, R.id.fab_add_button);
        AppDriver.tap(main, R.id.button_save_cancel);
        assertEquals("Please select a category type", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) screen().findViewById(R.id.edit_text_category)).getError());
        check(R.id.checkbox_expense);
        refusedSave(R.id.edit_text_category, "Food", R.id.button_save_cancel);
        AppDriver.back(main);
        row("Salary").findViewById(R.id.image_button_edit).performClick();
        AppDriver.idle();
        refusedSave(R.id.edit_text_category, "Food", R.id.button_continue_update);
        assertEquals(1, count(TableCategory.URI, "name = 'Salary'"));
    }

    /**
     * Going through Settings first lets this be called from any screen, including from another
     * list in the middle of a test.
     */
    private void openList(int settingsRow) {
        AppDriver.navigate(main, R.id.nav_settings);
        // The settings row is picked by adapter position, so settingsRow must be one of GROUPS,
        // ACCOUNTS or CATEGORIES.
        list().findViewHolderForAdapterPosition(settingsRow).itemView.performClick();
        AppDriver.idle();
    }

    /**
     * Not cached: the fragment changes after every navigation, add, save or back.
     */
    private View screen() {
        return AppDriver.shown(main).getView();
    }

    private RecyclerView list() {
        // The list is laid out before every read so that the RecyclerView has bound children;
        // row() searches only getChildAt children, so a row outside the laid-out area would not be
        // found.
        AppDriver.layout(main, 10000);
        return screen().findViewById(R.id.recycler_view_common);
    }

    /** The editable row (not a group header) showing exactly this name. */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a delete button are skipped; per the method's comment, these are the
            // group headers.
            if (list.getChildAt(i).findViewById(R.id.image_button_delete) == null) {
                continue;
            }
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches by case-insensitive containment, so "Bank" would also
            // find "Bank account"; the equals check below keeps only an exact match.
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (((TextView) view).getText().toString().equals(name)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void check(int id) {
        ((CheckBox) screen().findViewById(id)).performClick();
    }

    private void pickGroup(String name) {
        Spinner spinner = screen().findViewById(R.id.spinner_account_group);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches on the group's name because the spinner holds AccountGroupStructure items;
            // an unknown name fails the test rather than leaving the old selection.
            if (((AccountGroupStructure) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no group " + name);
    }

    /** Saving this name is refused as already added, and the form stays open. */
    private void refusedSave(int field, String name, int button) {
        // The tag is taken before typing, so the last assertion proves that the same fragment is
        // still shown and the form did not close.
        String tag = AppDriver.shown(main).getTag();
        AppDriver.type(screen(), field, name);
        AppDriver.tap(main, button);
        assertEquals(name + " is already added", ShadowToast.getTextOfLatestToast());
        assertEquals(tag, AppDriver.shown(main).getTag());
    }

    private void confirmDelete(String name) {
        row(name).findViewById(R.id.image_button_delete).performClick();
        // The delete needs the dialog's positive answer before anything is removed.
        AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Delete on this row shows the in-use message and no confirmation. */
    private void refusedDelete(String name) {
        // The count is taken before the tap, so the last assertion shows that nothing was removed.
        int rows = list().getAdapter().getItemCount();
        row(name).findViewById(R.id.image_button_delete).performClick();
        AppDriver.idle();
        assertEquals(name + " is in use and cannot be deleted", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This passes if no dialog was ever shown, when the latest one is null, or if the latest
        // one is not showing.
        assertFalse(dialog != null && dialog.isShowing());
        assertEquals(rows, list().getAdapter().getItemCount());
    }

    private void useInHistory(int accountId, int categoryId) {
        // The arguments follow TableHistory.insertValue's order as ProviderTest names it: process
        // 1, tag 1, the current time, the account and category ids, amount 10, a note and the
        // income/expense flag 0.
        main.getContentResolver().insert(TableHistory.URI,
                TableHistory.insertValue(1, 1, System.currentTimeMillis(), accountId, categoryId, 10, "lunch", 0));
    }

    private int count(Uri uri, String where) {
        // try-with-resources closes the cursor once the count is read; the raw where string is
        // built by each caller.
        try (Cursor cursor = main.getContentResolver().query(uri, null, where, null, null)) {
            return cursor.getCount();
        }
    }

    private int intOf(Uri uri, String column, String name) {
        // The name is bound as an argument; assertTrue with the name as its message fails the test
        // and names the missing row instead of reading an empty cursor.
        try (Cursor cursor = main.getContentResolver().query(uri, new String[]{column}, "name = ?", new String[]{name}, null)) {
            assertTrue(name, cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    private int groupOf(String account) {
        return intOf(TableAccounts.URI, TableAccounts.ACCOUNT_GROUP_ID, account);
    }

    private int processOf(String category) {
        return intOf(TableCategory.URI, TableCategory.PROCESS, category);
    }
}
