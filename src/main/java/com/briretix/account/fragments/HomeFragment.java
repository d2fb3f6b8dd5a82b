/*
 * Hosts the home screen: three tabs (overview, details, graph) in a ViewPager, totals of income,
 * expense and balance, and a floating menu that opens an add form. onCreate requires the hosting
 * context to be MainActivity, which is kept to set the title and later to show forms. onCreateView
 * wires views and listeners, and onResume re-reads the totals from the content provider each time
 * the screen is shown. Tab choices go to a static field on MainActivity, so the same tab reopens
 * when the view is rebuilt.
 */
package com.briretix.account.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.listutils.pageradapter.TabAdapter;
import com.briretix.account.utils.CustomFormat;

import java.util.Objects;

public class HomeFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private MainActivity mainActivity;
    private View fragment_home;

    private TabLayout tab_layout;
    private ViewPager view_pager;
    private TabAdapter tabAdapter;

    private TextView text_view_income, text_view_expense, text_view_balance; //for actual values
    private TextView text_view_income1, text_view_expense1, text_view_balance1; //for 0 values
    private CustomFormat myFormat;
    private ContentResolver contentResolver = null;
    private Cursor cursor;

    private FloatingActionMenu floating_action_menu;
    private FloatingActionButton fab_income, fab_expense, fab_transfer, fab_account;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast fails unless the host is a MainActivity. The reference is reused by onClick to
        // show the form.
        mainActivity = (MainActivity) getContext();

        mainActivity.setTitle(getString(R.string.nav_title_home));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragment_home = inflater.inflate(R.layout.fragment_home, container, false);

        // content resolver
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();
        myFormat = new CustomFormat(getContext());

        // initialize tab
        tab_layout = fragment_home.findViewById(R.id.tab_layout);
        view_pager = fragment_home.findViewById(R.id.view_pager);
        // The child fragment manager keeps the tab fragments nested inside this fragment.
        tabAdapter = new TabAdapter(getChildFragmentManager());

        //adding fragments
        tabAdapter.addFragment(new OverviewFragment(), getString(R.string.tab_title_overview));
        tabAdapter.addFragment(new DetailViewFragment(), getString(R.string.tab_title_details));
        tabAdapter.addFragment(new GraphViewFragment(), getString(R.string.tab_title_graph));

        //attach
        view_pager.setAdapter(tabAdapter);
        // Passing true lets the tabs refresh from the adapter when its content changes.
        tab_layout.setupWithViewPager(view_pager, true);
        tab_layout.addOnTabSelectedListener(this);

        // restore the last selected tab, stored in onTabSelected()
        view_pager.setCurrentItem(MainActivity.SELECTED_TAB_POSITION);

        // Total Income, Expense n Balance
        text_view_income = fragment_home.findViewById(R.id.text_view_income);
        text_view_expense = fragment_home.findViewById(R.id.text_view_expense);
        text_view_balance = fragment_home.findViewById(R.id.text_view_balance);

        // 0 Value
        text_view_income1 = fragment_home.findViewById(R.id.text_view_income1);
        text_view_expense1 = fragment_home.findViewById(R.id.text_view_expense1);
        text_view_balance1 = fragment_home.findViewById(R.id.text_view_balance1);
        // Only the planned income and expense texts are shown. The planned balance is still
        // computed in onResume but stays hidden.
        text_view_balance1.setVisibility(View.GONE);

        // FloatingActionMenu
        floating_action_menu = (FloatingActionMenu) fragment_home.findViewById(R.id.floating_action_menu);
        // Touching outside the open menu closes it.
        floating_action_menu.setClosedOnTouchOutside(true);

        fab_income = (FloatingActionButton) fragment_home.findViewById(R.id.fab_income);
        fab_expense = (FloatingActionButton) fragment_home.findViewById(R.id.fab_expense);
        fab_transfer = (FloatingActionButton) fragment_home.findViewById(R.id.fab_transfer);
        fab_account = (FloatingActionButton) fragment_home.findViewById(R.id.fab_account);

        // All four buttons share onClick, which tells them apart by view identity.
        fab_income.setOnClickListener(this);
        fab_expense.setOnClickListener(this);
        fab_transfer.setOnClickListener(this);
        fab_account.setOnClickListener(this);

        return fragment_home;
    }

    @Override
    public void onResume() {
        super.onResume();

        double total_income, total_expense, total_balance, total_income_plan, total_expense_plan, total_balance_plan;

        // Starting at zero means a null or empty cursor shows 0 for every total.
        total_income = total_expense = total_balance = total_income_plan = total_expense_plan = total_balance_plan = 0.00;

        // Content Resolver - Query
        cursor = contentResolver.query(TableJoin.URI_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_TOTAL_CREDIT_DEBIT_INCOME_EXPENSE,
                null, null, null);

        // If several rows come back, each one overwrites the totals, so only the last row is
        // shown.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                customContext.log(String.valueOf(cursor.getDouble(0)) + String.valueOf(cursor.getDouble(1)) + String.valueOf(cursor.getDouble(2)) + String.valueOf(cursor.getDouble(3)));

                total_income = cursor.getDouble(0);
                total_expense = cursor.getDouble(1);
                total_income_plan = cursor.getDouble(2);
                total_expense_plan = cursor.getDouble(3);

                // For example, income 1200 and expense 450 give a balance of 750. The planned
                // balance is computed the same way.
                total_balance = total_income - total_expense;
                total_balance_plan = total_income_plan - total_expense_plan;
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Actual Amount
        text_view_income.setText(myFormat.getTwoDecimalPoint(total_income, true));
        text_view_expense.setText(myFormat.getTwoDecimalPoint(total_expense, true));
        text_view_balance.setText(myFormat.getTwoDecimalPoint(total_balance, true));

        // 0 Values
        text_view_income1.setText("(Inc.)" + myFormat.getTwoDecimalPoint(total_income_plan, true));
        text_view_expense1.setText("(Exp.)" + myFormat.getTwoDecimalPoint(total_expense_plan, true));
        text_view_balance1.setText(myFormat.getTwoDecimalPoint(total_balance_plan, true));
    }

    // OnClickListener
    @Override
    public void onClick(View v) {
        String TAG = null;
        // A new form is built on every click. Only its type and tag depend on the button pressed,
        // and every form opens in ADD mode.
        FormFragment formFragment = new FormFragment();

        // onCreateView registers only the four buttons with this listener. Each of them matches
        // one branch that sets TAG and the form type.
        if (v == fab_income) {
            TAG = getString(R.string.fragment_tag_income_form);
            formFragment.setFormType(FormFragment.INCOME_FORM);
        }
        if (v == fab_expense) {
            TAG = getString(R.string.fragment_tag_expense_form);
            formFragment.setFormType(FormFragment.EXPENSE_FORM);
        }
        if (v == fab_transfer) {
            TAG = getString(R.string.fragment_tag_transfer_form);
            formFragment.setFormType(FormFragment.TRANSFER_FORM);
        }
        if (v == fab_account) {
            TAG = getString(R.string.fragment_tag_transfer_form);
            formFragment.setFormType(FormFragment.ACCOUNT_FORM);
        }

        formFragment.setProcess(FormFragment.ADD);
        mainActivity.setFragment(true, formFragment, TAG);
    }

    // OnTabSelected - remember the position for when the view is recreated
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The field is static, so every HomeFragment instance reads the same remembered position
        // in onCreateView.
        MainActivity.SELECTED_TAB_POSITION = tab.getPosition();
    }

    // OnTabReSelected
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // OnTabUnSelected
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

}
