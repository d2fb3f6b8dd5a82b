/*
 * Binds a mixed list of account group headers and account rows to a RecyclerView, choosing the
 * view type from each entry's header flag. In editable mode account rows offer edit and delete
 * buttons; otherwise they show the balance text. Edit opens FormFragment in update mode for that
 * account through MainActivity.setFragment. Delete first asks checkAccountUse whether any history
 * row points at the account. If one does, a toast names the account; if none does, a confirmation
 * dialog deletes it through the content resolver and reloads the accounts list fragment.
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
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.listutils.structure.AccountStructure;
import com.briretix.account.listutils.viewholder.AccountHeaderViewHolder;
import com.briretix.account.listutils.viewholder.AccountViewHolder;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder, so the two values must stay
     * distinct.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * Cast from the context passed in, so the constructor needs a MainActivity context or throws
     * ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Held by reference, not copied; callers change it in place and then notify the adapter.
     */
    private List<AccountStructure> accountStructureList;
    /**
     * True shows edit and delete buttons on account rows; false shows the balance text instead.
     */
    private boolean editable;

    public AccountAdapter( Context context, List<AccountStructure> accountStructureList, boolean editable)
    {
        this.context = context;
        this.accountStructureList = accountStructureList;
        this.mainActivity = (MainActivity) context;
        this.editable = editable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_account, parent, false);
            viewHolder = new AccountViewHolder(view);
        }
        else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_account_header, parent, false);
            viewHolder = new AccountHeaderViewHolder(view);
        }
        else {
            // Any view type other than the two constants fails fast here.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {
        // Headers and account rows share this list, and the holder type below decides which fields
        // are used.
        AccountStructure accountStructure = accountStructureList.get( position );

        if( viewHolder instanceof AccountViewHolder )
        {
            final AccountViewHolder holder = (AccountViewHolder) viewHolder;

            // Every optional view is hidden first because a recycled holder keeps the visibility
            // of the row it last showed. The branch below then turns on only what the current mode
            // needs.
            holder.getText_view_account_amount().setVisibility( View.GONE );
            holder.getImage_button_edit().setVisibility( View.GONE );
            holder.getImage_button_delete().setVisibility( View.GONE );

            if(editable) {
                holder.getImage_button_edit().setVisibility( View.VISIBLE );
                holder.getImage_button_delete().setVisibility( View.VISIBLE );
            }
            else {
                holder.getText_view_account_amount().setVisibility( View.VISIBLE );
            }

            holder.getText_view_account().setText( accountStructure.getName() );
            // The amount text is filled whether or not it is visible.
            holder.getText_view_account_amount().setText( accountStructure.getDisplayBalance() );

            holder.getImage_button_edit().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = context.getString(R.string.fragment_tag_accounts_form);

                    FormFragment formFragment = new FormFragment();
                    formFragment.setFormType(FormFragment.ACCOUNT_FORM);
                    formFragment.setProcess(FormFragment.UPDATE);
                    // The form receives the same AccountStructure object that the list holds.
                    formFragment.setUpdateObject(accountStructure);

                    mainActivity.setFragment(true, formFragment, tag);
                }
            });

            holder.getImage_button_delete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An account with any history row is not deleted, and the toast replaces
                    // {param} with the account name.
                    if(checkAccountUse(accountStructure.getId())) {
                        mainActivity.customContext.toastMessage(context.getString(R.string.error_message_in_use).replace("{param}", accountStructure.getName()));
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle(R.string.confirm_title);
                        builder.setMessage(R.string.alert_message_account);
                        builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes by id with a bound argument; the return value is the
                                // number of rows removed.
                                int deleted = context.getContentResolver().delete(TableAccounts.URI, "id= ?", new String[] {String.valueOf(accountStructure.getId())});

                                // When zero rows are deleted nothing else happens, and the dialog
                                // closes as the button press dismisses it.
                                if(deleted > 0) {
                                    mainActivity.myContext.toastMessage(context.getString(R.string.success_message_account_deleted));

                                    String tag = context.getString(R.string.fragment_tag_accounts);

                                    // A new CommonListFragment of type ACCOUNTS is handed to
                                    // setFragment so the list is rebuilt from the database without
                                    // the deleted row.
                                    CommonListFragment commonListFragment = new CommonListFragment();
                                    commonListFragment.setFragmentType(CommonListFragment.ACCOUNTS);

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
        }
        else if( viewHolder instanceof AccountHeaderViewHolder )
        {
            AccountHeaderViewHolder holder = (AccountHeaderViewHolder) viewHolder;

            // Header rows show only the group name.
            holder.getText_view_account_header().setText( accountStructure.getAccount_group_name() );
        }

        // The cast holds for RecyclerView children, because RecyclerView.LayoutParams extends
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();

        // Extra bottom space below the last row
        if( position == (accountStructureList.size() - 1) ) {
            // setMargins takes pixels, so the last row gets 200 px below it. The else branch
            // resets the margin to 0 because a recycled last-row view can reappear at another
            // position.
            layoutParams.setMargins(0, 0, 0, 200);
        }
        else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount()
    {
        return accountStructureList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Reads the flag set by whoever built the list; for example, OverviewFragment sets it on
        // group headers.
        if (this.accountStructureList.get(position).isHeader()) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    /**
     * Returns true when at least one history row carries this account id, using only the row
     * count. If the query throws, the exception is logged to Crashlytics and the method returns
     * false.
     */
    private boolean checkAccountUse(int account_id)
    {
        boolean response = false;

        try
        {
            // The id goes into the SQL text as a quoted literal, so 12 becomes history.account_id
            // = '12'.
            String whereClause = "history.account_id = "+"'"+account_id+"'";

            Cursor cursor = context.getContentResolver().query(TableHistory.URI, TableHistory.PROJECTION, whereClause, null, null);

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
