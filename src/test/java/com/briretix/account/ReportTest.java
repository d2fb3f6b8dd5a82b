/*
 * Tests the report screen: history rows are inserted straight into the provider, dated back from
 * now, then the filter form is applied and the balances, list, CSV export and share are checked.
 * The small int constants are the account and category ids the stored rows refer to. openReport
 * reaches the report list and clears queued intents, add writes one history row, and filter drives
 * the form and asserts that it closed. reportsDir and reports locate the CSV files that export
 * writes and share is compared against. Storage permission is granted or denied on the application
 * shadow before export or share.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.AccountStructure;
import com.briretix.account.utils.CustomFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * One day in milliseconds, as a long so daysAgo * DAY is computed in long arithmetic and
     * cannot overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * CASH and CARD are account ids, SALARY and FOOD category ids, as passed to add.
     */
    private static final int CASH = 1, CARD = 3, SALARY = 2, FOOD = 6;

    /** The filter gives a report with opening and closing balance; export writes the CSV under Reports, share offers it. */
    @Test
    public void filteredReportExportsAndSharesCsv() throws Exception {
        MainActivity main = openReport();
        // Credits 50 thirty days back and 100 forty days back on cash, then debits 20 today on
        // cash and 10 three days back on card.
        long t30 = add(0, 0, 30, CASH, SALARY, 50);
        add(0, 0, 40, CASH, SALARY, 100);
        long t0 = add(1, 1, 0, CASH, FOOD, 20);
        add(1, 1, 3, CARD, FOOD, 10);
        // Expected outcome: the 40-day credit lies before the filtered range and becomes the
        // opening 100, while the other three lie inside, so the closing is 100 + 50 - 20 - 10 =
        // 120.
        filter(main, -1, true, true);

        CustomFormat format = new CustomFormat(main);
        assertEquals(format.getTwoDecimalPoint(100, true), AppDriver.text(main, R.id.text_view_opening_balance));
        assertEquals(format.getTwoDecimalPoint(120, true), AppDriver.text(main, R.id.text_view_balance));
        // Six adapter items cover the three in-range transactions, which the CSV below has one
        // line each for.
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recycler_view_common)).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A lowercase "reports" folder beside Reports is made first, and export is expected to
        // remove it.
        File oldDir = new File(reportsDir().getParentFile(), "reports");
        assertTrue(oldDir.mkdirs());
        main.findViewById(R.id.button_export).performClick();
        assertFalse(oldDir.exists());
        File csv = reports()[0];
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        assertEquals("Date,Account,Credit/Debit,Amount,Category,Content", lines.get(0));
        assertEquals(4, lines.size());
        assertEquals(format.getDisplayDate(0, new Date(t30)) + ",Cash,Credit,50.00,Salary,note", lines.get(1));
        assertEquals(format.getDisplayDate(0, new Date(t0)) + ",Cash,Debit,20.00,Food,note", lines.get(3));
        // The toast reports where the file went, as a file URI of its absolute path.
        assertEquals("file://" + csv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(stream.getPath());
        // Share is expected to give a file in the same folder with the same lines as the export.
        assertEquals(csv.getParentFile(), shared.getParentFile());
        assertEquals(lines, Files.readAllLines(shared.toPath(), StandardCharsets.UTF_8));
    }

    /** Account and category-type filters narrow rows, opening and closing; a transfer counts on its side; the first header has no top margin. */
    @Test
    public void filterNarrowsByAccountAndTypeWithTransfers() {
        MainActivity main = openReport();
        // On CARD: a 70 debit 35 days back and a 10 debit 3 days back; the two process-2 rows form
        // one transfer of 25, one leg on CARD and one on CASH, and the 500 cash credit stays
        // outside the card filter.
        add(1, 1, 35, CARD, FOOD, 70);
        add(0, 0, 35, CASH, SALARY, 500);
        add(1, 1, 3, CARD, FOOD, 10);
        add(2, 0, 1, CARD, -1, 25);
        add(2, 1, 1, CASH, -1, 25);
        filter(main, CARD, true, true);

        CustomFormat format = new CustomFormat(main);
        TextView opening = main.findViewById(R.id.text_view_opening_balance);
        TextView closing = main.findViewById(R.id.text_view_balance);
        int expenseColour = ContextCompat.getColor(main, R.color.colorExpense);
        // The opening is the 70 debit before the range and the closing is -70 - 10 + 25 = -55;
        // both show the magnitude in the expense colour, so the sign is carried by the colour, not
        // the text.
        assertEquals(format.getTwoDecimalPoint(70, true), opening.getText().toString());
        assertEquals(expenseColour, opening.getCurrentTextColor());
        assertEquals(format.getTwoDecimalPoint(55, true), closing.getText().toString());
        assertEquals(expenseColour, closing.getCurrentTextColor());
        RecyclerView list = AppDriver.list(main, 1600);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 3 is the transfer row, whose 25 shows in the credit column on the card side.
        View transfer = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.text_view_amount_cr).getVisibility());
        assertEquals(format.getTwoDecimalPoint(25, true), AppDriver.text(transfer, R.id.text_view_amount_cr));
        assertEquals(0, AppDriver.recycledFirstHeaderMargin(list, 2));

        // With income unchecked the transfer no longer counts: -70 - 10 gives 80 in the closing,
        // and only two items remain.
        filter(main, CARD, false, true);
        assertEquals(format.getTwoDecimalPoint(80, true), AppDriver.text(main, R.id.text_view_balance));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_common)).getAdapter().getItemCount());
    }

    /** Export before any filter, a filter with no type, and a refused storage permission are reported. */
    @Test
    public void reportErrorPaths() {
        MainActivity main = openReport();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No filter has run yet, so export has no data even with permission granted.
        main.findViewById(R.id.button_export).performClick();
        assertEquals(main.getString(R.string.error_message_no_report_data), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.button_filter).performClick();
        AppDriver.shown(main);
        ((CheckBox) main.findViewById(R.id.checkbox_income)).setChecked(false);
        ((CheckBox) main.findViewById(R.id.checkbox_expense)).setChecked(false);
        // With neither type box ticked, a toast appears and the form stays open.
        main.findViewById(R.id.button_continue_update).performClick();
        assertEquals(main.getString(R.string.error_message_please_select_category_type), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.shown(main) instanceof FormFragment);

        filter(main, -1, true, true);
        // Denied after a successful filter, so share reaches the permission check with data to
        // write.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.button_share).performClick();
        // Robolectric records the runtime permission request as an activity started for result,
        // and replying with PERMISSION_DENIED drives the activity's refusal path.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(main.getString(R.string.error_message_write_permission_not_allowed), ShadowToast.getTextOfLatestToast());
        // The refusal writes no report file.
        assertEquals(0, reports().length);
    }

    private static MainActivity openReport() {
        MainActivity main = AppDriver.openMain(null);
        AppDriver.navigate(main, R.id.nav_report);
        assertTrue(AppDriver.shown(main) instanceof CommonListFragment);
        // Clears intents started while opening, so tests see only the ones they cause.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Stores a history row dated the given number of days ago, as the add forms do. */
    private static long add(int process, int tag, int daysAgo, int account, int category, double amount) {
        // Dates are relative to the current time, so every run places the rows the same distance
        // before the filter.
        long date = System.currentTimeMillis() - daysAgo * DAY;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The last argument is 0 for process 2 rows and 1 otherwise.
        resolver.insert(TableHistory.URI, TableHistory.insertValue(process, tag, date, account, category, amount, "note", process == 2 ? 0 : 1));
        return date;
    }

    /** Opens the filter form if needed, picks the account (-1 for all) and type boxes, and applies. */
    private static void filter(MainActivity main, int accountId, boolean income, boolean expense) {
        if (!(AppDriver.shown(main) instanceof FormFragment)) {
            main.findViewById(R.id.button_filter).performClick();
            AppDriver.shown(main);
        }
        Spinner accounts = main.findViewById(R.id.spinner_account1);
        // Selects the last entry whose id matches; if none matches, the selection is left as it
        // was.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            if (((AccountStructure) accounts.getAdapter().getItem(i)).getId() == accountId) {
                accounts.setSelection(i);
            }
        }
        ((CheckBox) main.findViewById(R.id.checkbox_income)).setChecked(income);
        ((CheckBox) main.findViewById(R.id.checkbox_expense)).setChecked(expense);
        main.findViewById(R.id.button_continue_update).performClick();
        // Valid settings must close the form, so a test that passes bad input cannot use this
        // helper.
        assertFalse(AppDriver.shown(main) instanceof FormFragment);
    }

    private static File reportsDir() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Reports");
    }

    private static File[] reports() {
        // listFiles returns null when the folder is missing; that case becomes an empty array so
        // callers can check the length.
        File[] files = reportsDir().listFiles((d, name) -> name.endsWith("_REPORT.csv"));
        return files == null ? new File[0] : files;
    }
}
