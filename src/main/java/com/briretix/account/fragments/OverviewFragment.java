/*
 * Shows every account with its balance in a vertical list grouped by account group, with a header
 * row ahead of each group. onCreateView inflates the layout, takes the content resolver and
 * attaches a read-only AccountAdapter over accountStructureList. onResume then reloads that same
 * list from the joined income and expense query and tells the adapter to redraw. The adapter holds
 * the very list object this fragment clears and fills, so the list must be changed in place, not
 * replaced, for the rows to update.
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
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.listutils.listadapter.AccountAdapter;
import com.briretix.account.listutils.structure.AccountStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OverviewFragment extends BaseFragment {

    private View fragment_overview;

    /**
     * Set in onCreateView, which the fragment lifecycle runs before onResume, where it is used.
     */
    private ContentResolver contentResolver = null;
    /**
     * Shared by reference with accountAdapter, so reassigning it would leave the adapter showing
     * the old list.
     */
    private List<AccountStructure> accountStructureList = new ArrayList<>();

    private RecyclerView recycler_view_account;

    private AccountAdapter accountAdapter;

    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        fragment_overview = inflater.inflate( R.layout.fragment_overview, container, false );

        // Throws here if the fragment has no context, rather than failing later in onResume.
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();

        recycler_view_account = fragment_overview.findViewById( R.id.recycler_view_account );
        recycler_view_account.setLayoutManager( new LinearLayoutManager( getContext() ) );

        // false selects the read-only mode, where each account row shows its balance instead of
        // edit and delete buttons.
        accountAdapter = new AccountAdapter( getContext(), accountStructureList, false);
        recycler_view_account.setAdapter( accountAdapter );

        return fragment_overview;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Ordering by group id keeps each group's rows together, and the header logic below relies
        // on that. If rows of one group were split apart, each run would get its own header.
        String sortOrder = "account_group.id ASC";
        // Cleared on every resume so that returning to the fragment rebuilds the list instead of
        // appending duplicate rows.
        accountStructureList.clear();

        cursor = contentResolver.query( TableJoin.URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, null, null, sortOrder);

        if( this.cursor != null )
        {
            if( this.cursor.moveToFirst() )
            {
                AccountStructure accountStructure;

                int account_id;
                String account_name;
                int account_group_id;
                int tmp_account_group_id = 0;
                String account_group_name;
                double total_income;
                double total_expense;
                double balance;

                do
                {
                    // Column positions follow the order of
                    // TableJoin.PROJECTION_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, so changing that
                    // projection means changing these indexes.
                    account_id = cursor.getInt( 0 );
                    account_name = cursor.getString( 1 );
                    account_group_id = cursor.getInt( 2 );
                    account_group_name = cursor.getString( 3 );
                    total_income = cursor.getDouble( 4 );
                    total_expense = cursor.getDouble( 5 );

                    // For example, income 150.0 and expense 40.0 give a balance of 110.0. Only
                    // account rows get a balance; header rows get none.
                    balance = total_income - total_expense;

                    customContext.log(String.valueOf(account_id) + String.valueOf(account_name + account_group_id + account_group_name + total_income + total_expense));

                    // A header row precedes the first account of each group
                    if( tmp_account_group_id != account_group_id )
                    {
                        // Remembering the group lets later rows of the same group skip the header.
                        // For rows (account 5, group 1), (7, 1), (3, 2) the list becomes: header
                        // 1, 5, 7, header 2, 3, which is five entries.
                        tmp_account_group_id = account_group_id;

                        // The header copies the first account's id and name, but the adapter shows
                        // only its group name. The header flag makes the adapter pick the header
                        // view type.
                        accountStructure = new AccountStructure(getContext());
                        accountStructure.setId( account_id );
                        accountStructure.setName( account_name );
                        accountStructure.setAccount_group_id( account_group_id );
                        accountStructure.setAccount_group_name( account_group_name );
                        accountStructure.setHeader(true);

                        accountStructureList.add( accountStructure );
                    }

                    accountStructure = new AccountStructure(getContext());
                    accountStructure.setId( account_id );
                    accountStructure.setName( account_name );
                    accountStructure.setAccount_group_id( account_group_id );
                    accountStructure.setAccount_group_name( account_group_name );
                    accountStructure.setHeader( false );
                    accountStructure.setBalance( balance );

                    accountStructureList.add( accountStructure );

                }
                while ( this.cursor.moveToNext() );
            }

            // Closed once every value has been copied into AccountStructure objects.
            this.cursor.close();
        }

        // Runs even when the query gave no cursor or no rows, so a cleared list shows as empty.
        accountAdapter.notifyDataSetChanged();
    }
}
