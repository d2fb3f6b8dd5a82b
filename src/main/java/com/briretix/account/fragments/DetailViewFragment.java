/*
 * Shows every history entry as one date-grouped list. onCreateView queries a join of history,
 * account and category rows, newest first, and turns the cursor into a flat list of
 * HistoryStructure items for a RecyclerView. Each change of calendar day adds a header item
 * holding that day's income and expense totals, and each later row of the same day updates those
 * totals in place. A non-transfer row becomes one child item, while a transfer's two consecutive
 * rows are merged into a single child. The list and oldDate fields carry this state through the
 * loop, so both are reset before each fill.
 */
package com.briretix.account.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.listutils.listadapter.HistoryAdapter;
import com.briretix.account.listutils.structure.HistoryStructure;
import com.briretix.account.utils.CustomFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DetailViewFragment extends BaseFragment {

    private View fragment_detail_view;
    /**
     * Flat list of header and child items handed to the adapter. It is a field and so outlives a
     * single view, which is why onCreateView clears it before refilling.
     */
    private List<HistoryStructure> historyStructureList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private RecyclerView recycler_view_history;
    private CustomFormat myFormat;
    private ContentResolver contentResolver = null;
    private Cursor cursor;
    /**
     * Formatted dd/mm/yyyy text of the latest header's date. Comparing these strings rather than
     * raw millisecond values groups rows by calendar day, so entries at different times of one day
     * share a header.
     */
    private String oldDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragment_detail_view = inflater.inflate(R.layout.fragment_detail_view, container, false);
        myFormat = new CustomFormat(getContext());

        // RecyclerView
        recycler_view_history = fragment_detail_view.findViewById(R.id.recycler_view_history);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view_history.setLayoutManager(linearLayoutManager);
        // Clearing here keeps items from an earlier onCreateView call on this instance from
        // appearing twice. The empty oldDate makes the first cursor row open a new header.
        historyStructureList.clear();
        oldDate = "";
        historyAdapter = new HistoryAdapter(getContext(), historyStructureList, true);
        recycler_view_history.setAdapter(historyAdapter);

        // Content Resolver - Query
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();
        // Sorting by history.date DESC puts the newest day first and keeps each day's rows
        // together, which the header logic relies on. A transfer's two rows must also come out
        // next to each other for the merge below to pair them.
        cursor = contentResolver.query(TableJoin.URI_JOIN_HISORY_ACCOUNT_CATEGORY, TableJoin.PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY,
                null, null, "history.date DESC");

        if (cursor != null && cursor.moveToFirst()) {
            int history_id = 0, process_id = 0, process_tag_id = 0, account_id = 0, category_id = 0, is_income_expense = 0;
            // count is how many rows of the current child have been read so far. child_count is
            // how many rows that child needs: 1 normally and 2 for a transfer.
            int count = 0, child_count = 1; //for grouping
            long date = 0;
            Date dateForm;
            String content = null, account_name = null, category_name = null;
            double amount = 0.00, total_income = 0.00, total_expense = 0.00; //for header

            // FOR HEADER
            int headerPosition = 0; //list index of the current date header

            // FOR GROUPING
            HistoryStructure transferStructure = new HistoryStructure(getContext());

            // WHILE - LOOP | For Header and Child at same time
            do {
                //get current position values
                history_id = cursor.getInt(0);
                // Column indexes 0 to 10 follow the order of
                // TableJoin.PROJECTION_JOIN_HISORY_ACCOUNT_CATEGORY, so changing that projection
                // means changing these reads.
                process_id = cursor.getInt(1);
                process_tag_id = cursor.getInt(2);
                date = cursor.getLong(3);
                account_id = cursor.getInt(4);
                category_id = cursor.getInt(5);
                amount = cursor.getDouble(6);
                content = cursor.getString(7);
                account_name = cursor.getString(8);
                category_name = cursor.getString(9);
                is_income_expense = cursor.getInt(10);

                dateForm = new Date(date);
                customContext.log("DATA" + history_id + " | " +
                        process_id + " | " +
                        process_tag_id + " | " +
                        myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, dateForm) + " | " +
                        account_id + " | " + category_id + " | " +
                        amount + " | " + content + " | " +
                        account_name + " | " + category_name + " | " +
                        is_income_expense + " | ");

                // a transfer spans two rows
                if (process_id == TableHistory.PROCESS_TRANSFER)
                    child_count = 2;
                else
                    child_count = 1;

                // HEADER VALUES
                if (!oldDate.equalsIgnoreCase(myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, dateForm)))
                    total_income = total_expense = 0;

                // Only income and expense rows feed the day totals, so transfers leave them
                // unchanged. The reset above runs first, so the first row of a new day starts the
                // sum. For example, incomes of 50 and 20 on one day give a header income of 70.
                if (process_id == TableHistory.PROCESS_INCOME)
                    total_income += amount;
                if (process_id == TableHistory.PROCESS_EXPENSE)
                    total_expense += amount;

                // This is the same day test as the reset above, checked again before oldDate
                // changes. A new day appends a fresh header whose totals hold only this row.
                // Otherwise the existing header at headerPosition receives the running totals.
                if (!oldDate.equalsIgnoreCase(myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, dateForm))) {
                    // prepare Structure
                    HistoryStructure pinnedStructure = new HistoryStructure(getContext());
                    pinnedStructure.setLongDate(date);
                    pinnedStructure.setTotalExpense(total_expense);
                    pinnedStructure.setTotalIncome(total_income);
                    pinnedStructure.setHeader(true);

                    // Add to list
                    historyStructureList.add(pinnedStructure);

                    // get index
                    headerPosition = historyStructureList.indexOf(pinnedStructure);

                    // Remembering the new day here is what sends the following rows of that day
                    // into the else branch.
                    oldDate = myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, dateForm);
                } else {
                    // update entry
                    HistoryStructure pinnedStructure = historyStructureList.get(headerPosition);
                    pinnedStructure.setTotalExpense(total_expense);
                    pinnedStructure.setTotalIncome(total_income);
                    historyStructureList.set(headerPosition, pinnedStructure);
                }

                // count rises once per row. With the checks below, rows 1 and 2 of a pair fill the
                // primary and transfer fields of the same item.
                count++;

                // CHILD VALUES

                // for account_from
                if (count == 1) {
                    // A new object starts with each row that begins a child, so children never
                    // share an item.
                    transferStructure = new HistoryStructure(getContext());

                    transferStructure.setHistoryId(history_id);
                    transferStructure.setProcessId(process_id);
                    transferStructure.setProcessTagId(process_tag_id);
                    transferStructure.setAccountId(account_id);
                    transferStructure.setCategoryId(category_id);
                    transferStructure.setLongDate(date);
                    transferStructure.setAmount(amount);
                    transferStructure.setContent(content);
                    transferStructure.setAccountName(account_name);
                    transferStructure.setCategoryName(category_name);
                    transferStructure.setIs_income_expense(is_income_expense);

                    transferStructure.setHeader(false);
                }

                // for account_to
                if (count == 2) {
                    // This runs only for the second row of a transfer, completing the item built
                    // from the first row instead of starting a new one.
                    transferStructure.setHistoryIdTransfer(history_id);
                    transferStructure.setProcessIdTransfer(process_id);
                    transferStructure.setProcessTagIdTransfer(process_tag_id);
                    transferStructure.setAccountIdTransfer(account_id);
                    transferStructure.setCategoryIdTransfer(category_id);
                    transferStructure.setLongDateTransfer(date);
                    transferStructure.setAmountTransfer(amount);
                    transferStructure.setContentTransfer(content);
                    transferStructure.setAccountNameTransfer(account_name);
                    transferStructure.setCategoryNameTransfer(category_name);

                    transferStructure.setHeaderTransfer(false);
                }

                // For example, an income row sets child_count 1 and count 1, so it is added at
                // once. A transfer's first row has child_count 2 and count 1, so it waits. Its
                // second row reaches count 2 and adds the merged item, after which both counters
                // reset for the next row.
                if (child_count == count) {
                    // add child datas
                    historyStructureList.add(transferStructure);

                    count = 0;
                    child_count = 1;
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // notify adapter
        historyAdapter.notifyDataSetChanged();

        return fragment_detail_view;
    }
}
