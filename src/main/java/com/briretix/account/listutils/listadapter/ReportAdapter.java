/*
 * Shows a flat list of HistoryStructure entries as date header rows and transaction detail rows,
 * with the row type taken from each entry's isHeader flag. Header rows show the date and any
 * positive income or expense totals. Detail rows show content and category, the account or
 * transfer pair, and an amount placed in the credit or debit column according to the entry's
 * process tag. With modify set, tapping a detail row offers Edit, which opens an update
 * FormFragment, or Delete, which removes the record and any paired transfer record and reloads
 * HomeFragment.
 */
package com.briretix.account.listutils.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.fragments.HomeFragment;
import com.briretix.account.listutils.structure.HistoryStructure;
import com.briretix.account.listutils.viewholder.HistoryDetailViewHolder;
import com.briretix.account.listutils.viewholder.HistoryHeaderViewHolder;
import com.briretix.account.utils.CustomFormat;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private MainActivity mainActivity;
    private CustomFormat customFormat;
    /**
     * Headers and details share this list in display order. It is kept as passed, so changes to it
     * need the adapter to be notified.
     */
    private List<HistoryStructure> historyStructureList;
    /**
     * These codes link getItemViewType to onCreateViewHolder, and an unknown code makes
     * onCreateViewHolder throw.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * This flag gates the row tap. Without it, detail rows ignore clicks.
     */
    private boolean modify;

    public ReportAdapter(Context context, List<HistoryStructure> historyStructureList, boolean modify) {
        this.context = context;
        this.historyStructureList = historyStructureList;
        // Requires a MainActivity context, since the cast fails on any other context.
        mainActivity = (MainActivity) context;
        customFormat = new CustomFormat(context);
        this.modify = modify;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_history_details, viewGroup, false);
            return new HistoryDetailViewHolder(view);
        }
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_history_header, viewGroup, false);
            return new HistoryHeaderViewHolder(view);
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {

        // Because getItemViewType read this same list, a header holder is always paired with a
        // header entry here.
        final HistoryStructure historyStructure = historyStructureList.get(position);
        mainActivity.customContext.log("CHECK" + historyStructure.toString());

        if (viewHolder instanceof HistoryHeaderViewHolder) {
            // Headers after the first get an 8 px top gap. The first header's margin is zeroed
            // because a recycled holder may have carried that gap.
            if (position != 0) {
                ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).setMargins(0, 8, 0, 0);
                viewHolder.itemView.setLayoutParams(viewHolder.itemView.getLayoutParams());
            } else {
                ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            ((HistoryHeaderViewHolder) viewHolder).getText_view_history_date().setText(
                    historyStructure.getDisplayDate());
            ((HistoryHeaderViewHolder) viewHolder).getText_view_income().setText("");
            // Totals are cleared first and shown only when positive, so a zero total is blank and
            // never shows a value left over from a recycled row.
            if (historyStructure.getTotalIncome() > 0) {
                ((HistoryHeaderViewHolder) viewHolder).getText_view_income().setText(customFormat.getTwoDecimalPoint(historyStructure.getTotalIncome(), true));
            }
            ((HistoryHeaderViewHolder) viewHolder).getText_view_expense().setText("");
            if (historyStructure.getTotalExpense() > 0) {
                ((HistoryHeaderViewHolder) viewHolder).getText_view_expense().setText(customFormat.getTwoDecimalPoint(historyStructure.getTotalExpense(), true));
            }
        }
        if (viewHolder instanceof HistoryDetailViewHolder) {
            String amount;
            StringBuilder categoryContent = new StringBuilder();
            // Content and category name are joined with " | " only when both exist. For example
            // "Rent" and "Home" give "Rent | Home". When both are empty, the view is set to GONE.
            if (!TextUtils.isEmpty(historyStructure.getContent())) {
                categoryContent.append(historyStructure.getContent());
            }
            if (!TextUtils.isEmpty(historyStructure.getContent()) && !TextUtils.isEmpty(historyStructure.getCategoryName())) {
                categoryContent.append(" | ");
            }
            if (!TextUtils.isEmpty(historyStructure.getCategoryName())) {
                categoryContent.append(historyStructure.getCategoryName());
            }
            if (TextUtils.isEmpty(categoryContent)) {
                ((HistoryDetailViewHolder) viewHolder).getText_view_category_content().setVisibility(View.GONE);
            } else {
                ((HistoryDetailViewHolder) viewHolder).getText_view_category_content().setVisibility(View.VISIBLE);
                ((HistoryDetailViewHolder) viewHolder).getText_view_category_content().setText(categoryContent);
            }

            String account;

            // For transfers, the expense tag lists the row's own account before the arrow, and any
            // other tag lists the transfer account first. Other processes show just the row's
            // account name.
            if (historyStructure.getProcessId() == TableHistory.PROCESS_TRANSFER) {
                String account1 = historyStructure.getAccountName();
                String transferAccount = context.getString(R.string.transfer_arrow);
                String account2 = historyStructure.getAccountNameTransfer();
                if (historyStructure.getProcessTagId() == TableHistory.PROCESS_TAG_EXPENSE) {
                    account = account1 + transferAccount + account2;
                } else {
                    account = account2 + transferAccount + account1;
                }
            } else {
                account = historyStructure.getAccountName();
            }

            // Both amount columns are hidden and the dr color is reset to gray before one column
            // is chosen. Here the process tag, not the process id, picks the column. The income
            // tag uses cr in colorIncome, the expense tag uses dr in colorExpense, and a tag
            // matching neither leaves both columns hidden.
            amount = customFormat.getTwoDecimalPoint(historyStructure.getAmount(), true);
            ((HistoryDetailViewHolder) viewHolder).getText_view_amount_cr().setVisibility(View.INVISIBLE);
            ((HistoryDetailViewHolder) viewHolder).getText_view_amount_dr().setVisibility(View.INVISIBLE);
            ((HistoryDetailViewHolder) viewHolder).getText_view_account().setText(account);
            ((HistoryDetailViewHolder) viewHolder).getText_view_amount_dr().setTextColor(Color.GRAY);
            //Income
            if (historyStructure.getProcessTagId() == TableHistory.PROCESS_TAG_INCOME) {
                // When getIs_income_expense is 1, an "(Inc.)" prefix is added before the formatted
                // amount.
                if (historyStructure.getIs_income_expense() == 1) {
                    amount = "(Inc.)" + amount;
                }
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_cr().setVisibility(View.VISIBLE);
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_cr().setText(amount);
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_cr().setTextColor(context.getResources().getColor(R.color.colorIncome));
            }
            //Expense
            if (historyStructure.getProcessTagId() == TableHistory.PROCESS_TAG_EXPENSE) {
                // Under the same flag, expense-tagged amounts get an "(Exp.)" prefix.
                if (historyStructure.getIs_income_expense() == 1) {
                    amount = "(Exp.)" + amount;
                }
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_dr().setVisibility(View.VISIBLE);
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_dr().setText(amount);
                ((HistoryDetailViewHolder) viewHolder).getText_view_amount_dr().setTextColor(context.getResources().getColor(R.color.colorExpense));
            }


            ((HistoryDetailViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // sEdit and sDelete are final so the chooser's listener can compare the picked
                    // label against them.
                    if (modify) {
                        String sCredit = context.getString(R.string.dialog_action_move_to_credit);
                        String sDebit = context.getString(R.string.dialog_action_move_to_debit);
                        final String sEdit = context.getString(R.string.dialog_action_edit);
                        final String sDelete = context.getString(R.string.dialog_action_delete);

                        final AlertDialog.Builder actionBuilder = new AlertDialog.Builder(context);
                        // The chooser offers Edit and Delete, and the pick is matched back by
                        // label text, ignoring case.
                        final ArrayAdapter<String> actionList = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
                        actionList.add(sEdit);
                        actionList.add(sDelete);

                        actionBuilder.setAdapter(actionList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (actionList.getItem(which).equalsIgnoreCase(sEdit)) {

                                    FormFragment formFragment = new FormFragment();
                                    // The tag stays null and no form type is set when the process
                                    // id is not income, expense or transfer.
                                    String fragmentTag = null;

                                    if (historyStructure.getProcessId() == TableHistory.PROCESS_INCOME) {
                                        fragmentTag = context.getString(R.string.fragment_tag_income_form);
                                        formFragment.setFormType(FormFragment.INCOME_FORM);

                                    }
                                    if (historyStructure.getProcessId() == TableHistory.PROCESS_EXPENSE) {
                                        fragmentTag = context.getString(R.string.fragment_tag_expense_form);
                                        formFragment.setFormType(FormFragment.EXPENSE_FORM);
                                    }
                                    if (historyStructure.getProcessId() == TableHistory.PROCESS_TRANSFER) {
                                        fragmentTag = context.getString(R.string.fragment_tag_transfer_form);
                                        formFragment.setFormType(FormFragment.TRANSFER_FORM);
                                    }

                                    // The form edits this same entry in UPDATE mode.
                                    formFragment.setUpdateObject(historyStructure);
                                    formFragment.setProcess(FormFragment.UPDATE);
                                    mainActivity.setFragment(true, formFragment, fragmentTag);

                                } else if (actionList.getItem(which).equalsIgnoreCase(sDelete)) {

                                    AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(context);
                                    deleteAlertDialog.setTitle(R.string.confirm_title);
                                    deleteAlertDialog.setMessage(R.string.alert_message_record);
                                    deleteAlertDialog.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The record is deleted by its id. A non-zero transfer
                                            // id also deletes the paired record, and the two
                                            // counts are summed.
                                            int rowsFfected = context.getContentResolver().delete(TableHistory.URI, "id= ?", new String[]{
                                                    String.valueOf(historyStructure.getHistoryId())});
                                            if (historyStructure.getHistoryIdTransfer() != 0) {
                                                rowsFfected += context.getContentResolver().delete(TableHistory.URI, "id= ?", new String[]{
                                                        String.valueOf(historyStructure.getHistoryIdTransfer())});
                                            }

                                            // Feedback and the return to HomeFragment happen only
                                            // when something was deleted.
                                            if (rowsFfected > 0) {

                                                mainActivity.myContext.toastMessage(context.getString(R.string.success_message_record_deleted));
                                                String fragmentTag = context.getString(R.string.fragment_tag_home);
                                                HomeFragment homeFragment = new HomeFragment();
                                                mainActivity.setFragment(true, homeFragment, fragmentTag);

                                            }
                                        }
                                    });

                                    deleteAlertDialog.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog deleteDialog = deleteAlertDialog.create();
                                    deleteDialog.show();

                                }

                                // The chooser closes after either choice, leaving any delete
                                // confirmation open on its own.
                                dialog.dismiss();

                            }
                        });
                        actionBuilder.show();

                    }
                }
            });

            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams());
            // Every detail row gets zero margins, last or not, which also clears any margin a
            // recycled view carried.
            if (position == historyStructureList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return historyStructureList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry's isHeader flag alone selects the header or detail layout.
        if (historyStructureList.get(position).isHeader()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }

    }
}
