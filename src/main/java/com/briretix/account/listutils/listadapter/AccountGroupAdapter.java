/*
 * Lists account groups by name in a RecyclerView, each row with edit and delete buttons. Edit
 * opens FormFragment in update mode for the group through MainActivity.setFragment. Delete first
 * calls checkAccountGroupUse, which counts the accounts assigned to the group. If any exist, a
 * toast names the group; otherwise a confirmation dialog deletes the group by id and hands a new
 * group list fragment to MainActivity, so the list is reloaded.
 */
package com.briretix.account.listutils.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableAccountGroup;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.AccountGroupStructure;
import com.briretix.account.listutils.viewholder.AccountGroupViewHolder;

import java.util.List;

public class AccountGroupAdapter extends RecyclerView.Adapter<AccountGroupViewHolder> {

    private Context context;
    /**
     * Cast from the constructor's context, so the adapter needs a MainActivity context or the
     * constructor throws.
     */
    private MainActivity mainActivity;
    /**
     * Shared by reference with the caller, which owns its contents and notifies the adapter of
     * changes.
     */
    private List<AccountGroupStructure> accountGroupStructureList;

    public AccountGroupAdapter(Context context, List<AccountGroupStructure> accountGroupStructureList) {
        this.context = context;
        this.accountGroupStructureList = accountGroupStructureList;
        this.mainActivity = (MainActivity) context;
    }

    @NonNull
    @Override
    public AccountGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_account_group, parent, false);
        return new AccountGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountGroupViewHolder holder, int position) {

        // final so the click listeners below can capture the bound group. Each bind installs fresh
        // listeners, replacing those left from the holder's previous row.
        final AccountGroupStructure accountGroupStructure = accountGroupStructureList.get( position );

        holder.getText_view_account_group().setText(accountGroupStructure.getName());

        holder.getImage_button_edit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = context.getString(R.string.fragment_tag_account_group_form);

                FormFragment formFragment = new FormFragment();
                formFragment.setFormType(FormFragment.ACCOUNT_GROUP_FORM);
                formFragment.setProcess(FormFragment.UPDATE);
                formFragment.setUpdateObject(accountGroupStructure);

                mainActivity.setFragment(true, formFragment, tag);
            }
        });

        holder.getImage_button_delete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group still used by any account is refused, and the toast replaces {param}
                // with the group name.
                if(checkAccountGroupUse(accountGroupStructure.getId())) {
                    mainActivity.customContext.toastMessage(context.getString(R.string.error_message_in_use).replace("{param}", accountGroupStructure.getName()));
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.confirm_title);
                    builder.setMessage(R.string.alert_message_account_group);
                    builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes by id with a bound argument and returns the count of removed
                            // rows; a count of zero leaves the screen as it is.
                            int deleted = context.getContentResolver().delete(TableAccountGroup.URI, "id= ?", new String[] {String.valueOf(accountGroupStructure.getId())});

                            if(deleted > 0) {
                                mainActivity.myContext.toastMessage(context.getString(R.string.success_message_account_group_deleted));

                                String tag = context.getString(R.string.fragment_tag_account_group);

                                // A new CommonListFragment set to ACCOUNT_GROUP is passed to
                                // setFragment so the group list is rebuilt from the database.
                                CommonListFragment commonListFragment = new CommonListFragment();
                                commonListFragment.setFragmentType(CommonListFragment.ACCOUNT_GROUP);

                                mainActivity.setFragment(true, commonListFragment, tag);
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Extra bottom space below the last row
        if( position == (accountGroupStructureList.size() - 1) ) {
            // Only the last row gets 200 px of bottom margin. Other positions are reset to 0
            // because recycled views keep the margins of their previous position.
            layoutParams.setMargins(0, 0, 0, 200);
        }
        else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return accountGroupStructureList.size();
    }

    /**
     * Returns true when at least one account has this group id. On any exception the error goes to
     * Crashlytics and the method returns false.
     */
    private boolean checkAccountGroupUse(int account_group_id)
    {
        boolean response = false;

        try
        {
            // The id is written as a quoted literal, so group 4 gives accounts.account_group_id =
            // '4'.
            String whereClause = "accounts.account_group_id = "+"'"+account_group_id+"'";

            Cursor cursor = context.getContentResolver().query(TableAccounts.URI, TableAccounts.PROJECTION, whereClause, null, null);

            if( cursor != null && cursor.getCount() > 0 ) {
                response = true;
            }
            if( cursor != null ) {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Crashlytics.log("Caught an unexpected exception while doing some work");
            Crashlytics.logException(e);
        }

        return response;
    }
}
