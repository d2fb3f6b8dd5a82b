/*
 * Draws two charts of per-account money: a pie of non-negative balances and a grouped bar chart of
 * credit, debit and balance per account. onCreateView only configures the charts' look, axes and
 * legends. onResume queries the per-account totals each time the fragment becomes visible and
 * rebuilds both charts' data from them. The pie gets new data through setChart on every resume,
 * while the bar chart keeps its three data sets after the first resume and only swaps their
 * values.
 */
package com.briretix.account.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.briretix.account.R;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.database.tables.TableJoin;
import com.briretix.account.listutils.structure.AccountStructure;

import java.util.ArrayList;
import java.util.Objects;

public class GraphViewFragment extends BaseFragment implements OnChartValueSelectedListener {

    private View fragment_graph_view;
    private PieChart chart_pie_account;
    private BarChart chart_bar_income_expense;

    private Cursor cursor;
    /**
     * Pie slices for the current resume. Because this is a field rather than a local, onResume
     * empties it before refilling.
     */
    private ArrayList<PieEntry> entries = new ArrayList<>();
    private ContentResolver contentResolver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragment_graph_view = inflater.inflate(R.layout.fragment_graph_view, container, false);
        contentResolver = Objects.requireNonNull(getContext()).getContentResolver();

        // Pie Chart
        chart_pie_account = fragment_graph_view.findViewById(R.id.chart_pie_account);
        chart_pie_account.setVisibility(View.VISIBLE);
        // Slices show their share of the total as a percentage, which PercentFormatter in setChart
        // renders.
        chart_pie_account.setUsePercentValues(true);
        chart_pie_account.getDescription().setEnabled(false);
        chart_pie_account.setExtraOffsets(5, 5, 5, 5);
        chart_pie_account.setDragDecelerationFrictionCoef(0.98f);
        chart_pie_account.setDrawHoleEnabled(true);
        chart_pie_account.setHoleColor(Color.WHITE);
        chart_pie_account.setTransparentCircleColor(Color.WHITE);
        chart_pie_account.setTransparentCircleAlpha(100);
        chart_pie_account.setHoleRadius(40f);
        chart_pie_account.setTransparentCircleRadius(45f);
        chart_pie_account.setDrawCenterText(false);
        chart_pie_account.setRotationAngle(180);
        // Rotation and tap highlighting are off, so the pie stays still apart from the opening
        // animation.
        chart_pie_account.setRotationEnabled(false);
        chart_pie_account.setHighlightPerTapEnabled(false);
        chart_pie_account.setDrawEntryLabels(true);
        // Slices grow in over 1.5 seconds with a bouncing ease.
        chart_pie_account.animateY(1500, Easing.EaseOutBounce);

        // Pie Chart - Legend
        Legend l = chart_pie_account.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The pie legend sits outside the chart area at top right, while the bar legend below is
        // drawn inside its chart.
        l.setDrawInside(false);
        l.setEnabled(true);

        // Bar Chart
        chart_bar_income_expense = fragment_graph_view.findViewById(R.id.chart_bar_income_expense);
        // Selection callbacks come back to this fragment, whose handlers do nothing.
        chart_bar_income_expense.setOnChartValueSelectedListener(this);

        chart_bar_income_expense.getDescription().setEnabled(false);
        chart_bar_income_expense.setPinchZoom(false); // scaling can now only be done on x- and y-axis separately
        chart_bar_income_expense.setDrawBarShadow(false);
        chart_bar_income_expense.setDrawGridBackground(false);

        // Bar Chart - Legend
        l = chart_bar_income_expense.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setEnabled(true);

        // bar chart x-axis
        XAxis xAxis = chart_bar_income_expense.getXAxis();
        // Granularity 1 with centred labels matches the grouping in onResume, where each account's
        // group spans exactly one x unit.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setLabelCount(5);

        // bar chart y-axis
        YAxis leftAxis = chart_bar_income_expense.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // Leaves 35 percent of the range empty above the tallest bar.
        leftAxis.setSpaceTop(35f);
        // This 0 is only a starting value; onResume replaces it with the lowest balance each time.
        leftAxis.setAxisMinimum(0f);

        chart_bar_income_expense.getAxisRight().setEnabled(false);

        return fragment_graph_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        entries.clear();

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        ArrayList<BarEntry> yVals3 = new ArrayList<>();
        // Starts at 0, so the minimum below never rises above 0 even when every balance is
        // positive.
        float lowestBalance = 0f;

        // Content Resolver - Query
        cursor = contentResolver.query(TableJoin.URI_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE, TableJoin.PROJECTION_ACCOUNT_GROUP_TOTAL_INCOME_EXPENSE,
                null, null, "account_group.id ASC");

        // Rows arrive ordered by account group id, which sets the order of pie slices and bar
        // groups. A null or empty cursor leaves all lists empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int account_id = cursor.getInt(0);
                String account_name = cursor.getString(1);
                int account_group_id = cursor.getInt(2);
                String account_group_name = cursor.getString(3);
                double total_credit = cursor.getDouble(4);
                double total_debit = cursor.getDouble(5);
                // Balance is credit minus debit; for example, 500 credit and 650 debit give -150.
                double balance = total_credit - total_debit;

                customContext.log(String.valueOf(account_id) + String.valueOf(account_name + account_group_id + account_group_name + total_credit + total_debit));
                AccountStructure accountStructure = new AccountStructure(getContext());

                accountStructure.setId(account_id);
                accountStructure.setName(account_name);
                accountStructure.setAccount_group_id(account_group_id);
                accountStructure.setAccount_group_name(account_group_name);

                accountStructure.setHeader(false);
                accountStructure.setCredit(total_credit);
                accountStructure.setDebit(total_debit);
                accountStructure.setBalance(balance);

                // Only non-negative balances become slices, since a pie cannot show a negative
                // share. The value is cast to int, so a balance of 120.75 makes a slice of 120.
                if (accountStructure.getBalance() >= 0) {
                    entries.add(new PieEntry((int) accountStructure.getBalance(), accountStructure.getName())); //label is account_name
                }

                // Each account adds one bar to each of the three sets, with its id as x and its
                // name as entry data. groupBars below then lays the groups out along the axis.
                yVals1.add(new BarEntry(accountStructure.getId(), (float) accountStructure.getCredit(), accountStructure.getName()));
                yVals2.add(new BarEntry(accountStructure.getId(), (float) accountStructure.getDebit(), accountStructure.getName()));
                yVals3.add(new BarEntry(accountStructure.getId(), (float) accountStructure.getBalance(), accountStructure.getName()));
                lowestBalance = Math.min(lowestBalance, (float) accountStructure.getBalance());

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        setChart(entries);
        // The axis starts at 0 unless a balance is negative, so that balance's bar is shown below it.
        chart_bar_income_expense.getAxisLeft().setAxisMinimum(lowestBalance);

        // After the first resume the chart already holds three sets. Their values are replaced in
        // place, in the same index order (credit, debit, balance) used when the else branch
        // created them.
        if (chart_bar_income_expense.getData() != null && chart_bar_income_expense.getData().getDataSetCount() > 0) {
            BarDataSet setCredit = (BarDataSet) chart_bar_income_expense.getData().getDataSetByIndex(0);
            BarDataSet setDebit = (BarDataSet) chart_bar_income_expense.getData().getDataSetByIndex(1);
            BarDataSet setBalance = (BarDataSet) chart_bar_income_expense.getData().getDataSetByIndex(2);

            setCredit.setValues(yVals1);
            setDebit.setValues(yVals2);
            setBalance.setValues(yVals3);

            // Both calls are made so the data recomputes its value ranges and the chart redoes its
            // layout for the new values.
            chart_bar_income_expense.getData().notifyDataChanged();
            chart_bar_income_expense.notifyDataSetChanged();
        } else {
            // On the first resume, the three sets are built with their labels and colours and
            // attached together as one BarData.
            BarDataSet setCredit = new BarDataSet(yVals1, getString(R.string.graph_label_credit));
            setCredit.setColor(getResources().getColor(R.color.colorIncome));

            BarDataSet setDebit = new BarDataSet(yVals2, getString(R.string.graph_label_debit));
            setDebit.setColor(getResources().getColor(R.color.colorExpense));

            BarDataSet setBalance = new BarDataSet(yVals3, getString(R.string.graph_label_balance));
            setBalance.setColor(getResources().getColor(R.color.colorTransfer));

            BarData data = new BarData(setCredit, setDebit, setBalance);
            data.setValueFormatter(new LargeValueFormatter());
            chart_bar_income_expense.setData(data);
        }

        // With three bars per group, the group width is (0.27 + 0.03) * 3 + 0.1 = 1.0. So each
        // account takes exactly one x unit and the axis maximum equals the number of accounts; for
        // example, 4 accounts give 0 to 4.
        float barWidth = 0.27f;
        float barSpace = 0.03f;
        float groupSpace = 0.1f;

        chart_bar_income_expense.getBarData().setBarWidth(barWidth);
        // restrict the x-axis range
        chart_bar_income_expense.getXAxis().setAxisMinimum(0f);

        // barData.getGroupWidth(...) calculates the width each group needs based on the provided parameters
        chart_bar_income_expense.getXAxis().setAxisMaximum(0f + chart_bar_income_expense.getBarData().getGroupWidth(groupSpace, barSpace) * yVals1.size());
        // groupBars uses the bar width set above and spreads the groups from x = 0 with the same
        // spacing used to compute the maximum.
        chart_bar_income_expense.groupBars(0f, groupSpace, barSpace);
        chart_bar_income_expense.invalidate();
    }

    /**
     * Builds a fresh pie data set from the given entries and replaces the pie chart's data with
     * it.
     */
    private void setChart(ArrayList<PieEntry> values) {
        PieDataSet dataSet = new PieDataSet(values, getString(R.string.title_common_fragment_title_accounts));
        dataSet.setSliceSpace(0.5f);
        dataSet.setSelectionShift(10f);

        // Four library palettes are joined into one list, so more slices get distinct colours
        // before the colours repeat.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter, given the chart, adds a percent sign that matches setUsePercentValues
        // in onCreateView.
        data.setValueFormatter(new PercentFormatter(chart_pie_account));
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.WHITE);
        chart_pie_account.setData(data);
        chart_pie_account.invalidate();

        // Logs each slice's label and value.
        for (int i = 0; i < data.getEntryCount(); i++) {
            Log.i("Label: ", data.getDataSet().getEntryForIndex(i).getLabel());
            Log.i("Value: ", String.valueOf(data.getDataSet().getEntryForIndex(i).getValue()));
        }
    }

    /**
     * Selecting a bar leads to no further action.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
