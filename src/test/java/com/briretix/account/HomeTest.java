/*
 * Robolectric tests of Home: each inserts accounts and history rows through the content resolver,
 * reopens Home from the drawer so it rebuilds from the table, and lays it out twice so the pager's
 * tabs bind their lists. They then read the totals' text views, flatten each list row into its
 * visible texts joined by "|", and inspect the chart data. The worked sums use account ids 1 Cash,
 * 2 Accounts, 3 Card. In every transfer the tag 0 row is the destination, which gains the amount,
 * and the tag 1 row is the source, which loses it.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.database.tables.TableAccounts;
import com.briretix.account.database.tables.TableHistory;
import com.briretix.account.fragments.DetailViewFragment;
import com.briretix.account.fragments.GraphViewFragment;
import com.briretix.account.fragments.HomeFragment;
import com.briretix.account.fragments.OverviewFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

/** Home: the totals above the tabs and the Overview, Details and Graph tabs. Accounts 1-3 are Cash, Accounts, Card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Taken once when the class loads, so every row a test dates with NOW falls in the same day
     * header.
     */
    private static final long NOW = System.currentTimeMillis();
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void firstTab() {
        MainActivity.SELECTED_TAB_POSITION = 0;
    }

    /** Job 4: TableJoin's worked example of credit/debit/income/expense shows as totals, per account, by day (the first day's header without a top margin) and in the charts. */
    @Test
    public void homeShowsTotalsAndEachTab() {
        MainActivity main = AppDriver.openMain(null);
        HomeFragment home = home(main);
        // With an empty table Home shows $0.00 and no Details rows.
        assertEquals("$0.00", AppDriver.text(home.getView(), R.id.text_view_balance));
        assertEquals(0, list(home, DetailViewFragment.class).getAdapter().getItemCount());

        add(main, 0, 0, NOW, 1, 1, 100, "Pay", 1);
        add(main, 0, 0, NOW - DAY, 1, 2, 50, "", 0);
        add(main, 1, 1, NOW, 1, 6, 30, "", 1);
        add(main, 2, 0, NOW - DAY, 2, -1, 20, "", 0);
        add(main, 2, 1, NOW - DAY, 1, -1, 20, "", 0);
        // Home is reopened so it picks up the rows just inserted.
        home = home(main);

        // Income adds both process-0 rows, 100 + 50 = 150, whatever their flag; balance is 150 −
        // 30 = 120.
        assertEquals("$150.00", AppDriver.text(home.getView(), R.id.text_view_income));
        assertEquals("$30.00", AppDriver.text(home.getView(), R.id.text_view_expense));
        assertEquals("$120.00", AppDriver.text(home.getView(), R.id.text_view_balance));
        // The (Inc.) and (Exp.) figures add only flagged rows: the 100 income and the 30 expense.
        assertEquals("(Inc.)$100.00", AppDriver.text(home.getView(), R.id.text_view_income1));
        assertEquals("(Exp.)$30.00", AppDriver.text(home.getView(), R.id.text_view_expense1));

        // Cash is 100 + 50 − 30 − 20 = 100 and Accounts gains the transfer's 20; each group header
        // precedes its accounts.
        assertEquals(Arrays.asList("Cash", "Cash|$100.00", "Accounts", "Accounts|$20.00", "Card", "Card|$0.00"),
                rows(list(home, OverviewFragment.class)));
        // Days run newest first, each header followed by its rows; today's header carries income
        // 100 and expense 30. The row for income with content reads content | category.
        assertEquals(Arrays.asList(day(NOW) + "|$100.00|$30.00", "Pay | Allowance|Cash|(Inc.)$100.00",
                        "Food|Cash|(Exp.)$30.00", day(NOW - DAY) + "|$50.00", "Salary|Cash|$50.00", "Cash → Accounts|$20.00"),
                rows(list(home, DetailViewFragment.class)));
        assertEquals(0, AppDriver.recycledFirstHeaderMargin(list(home, DetailViewFragment.class), 3));

        GraphViewFragment graph = showTab(main, home, 2, GraphViewFragment.class);
        PieDataSet pie = ((PieChart) graph.getView().findViewById(R.id.chart_pie_account)).getData().getDataSet();
        // Slices follow account order with each account's balance.
        assertEquals("Cash 100.0, Accounts 20.0, Card 0.0", slices(pie));
    }

    /** Overview: one header per group, groups in group order, two accounts of a group under one header, a negative balance. */
    @Test
    public void overviewGroupsAccountsAndSumsByProcessTag() {
        MainActivity main = AppDriver.openMain(null);
        // The new accounts take ids 4 and 5; the Overview puts Wallet under the Cash header and
        // Shares under Investment.
        main.getContentResolver().insert(TableAccounts.URI, TableAccounts.insertValue("Wallet", 1));
        main.getContentResolver().insert(TableAccounts.URI, TableAccounts.insertValue("Shares", 7));
        add(main, 0, 0, NOW, 3, 1, 100, "", 0);
        add(main, 2, 0, NOW, 3, -1, 20, "", 0);
        add(main, 2, 1, NOW, 4, -1, 20, "", 0);
        add(main, 1, 1, NOW, 3, 6, 40, "", 1);
        HomeFragment home = home(main);

        // Card is 100 + 20 − 40 = 80; Wallet is −20 as the transfer's source, and the negative
        // value keeps its sign after the $.
        assertEquals(Arrays.asList("Cash", "Cash|$0.00", "Wallet|$-20.00", "Accounts", "Accounts|$0.00",
                "Card", "Card|$80.00", "Investment", "Shares|$0.00"), rows(list(home, OverviewFragment.class)));
        assertEquals("$100.00", AppDriver.text(home.getView(), R.id.text_view_income));
        assertEquals("$60.00", AppDriver.text(home.getView(), R.id.text_view_balance));
        // No row is flagged here, so (Inc.) stays at $0.00.
        assertEquals("(Inc.)$0.00", AppDriver.text(home.getView(), R.id.text_view_income1));
    }

    /** Graph: a negative balance gets no pie slice but keeps its bars; the tab is remembered. */
    @Test
    public void graphShowsBalancesAndBarsAndStaysSelected() {
        MainActivity main = AppDriver.openMain(null);
        // Cash ends at 70.75 − 5 = 65.75, Accounts at −15, and Card at 5.
        add(main, 0, 0, NOW, 1, 1, 70.75, "", 0);
        add(main, 1, 1, NOW, 2, 6, 15, "", 0);
        add(main, 2, 0, NOW, 3, -1, 5, "", 0);
        add(main, 2, 1, NOW, 1, -1, 5, "", 0);
        HomeFragment home = home(main);
        GraphViewFragment graph = showTab(main, home, 2, GraphViewFragment.class);

        PieChart pie = graph.getView().findViewById(R.id.chart_pie_account);
        // Accounts, with a negative balance, has no slice.
        assertEquals("Cash 65.0, Card 5.0", slices(pie.getData().getDataSet()));
        BarData bars = ((BarChart) graph.getView().findViewById(R.id.chart_bar_income_expense)).getBarData();
        assertEquals(3, bars.getDataSetCount());
        // For Cash, Accounts and Card in that order, the first set is money in, the second money
        // out, and the third their difference, e.g. Cash 70.75 − 5 = 65.75.
        float[][] expected = {{70.75f, 0, 5}, {5, 15, 0}, {65.75f, -15, 5}};
        for (int set = 0; set < 3; set++) {
            for (int account = 0; account < 3; account++) {
                assertEquals(expected[set][account], bars.getDataSetByIndex(set).getEntryForIndex(account).getY(), 0.001);
            }
        }

        // Reopening Home must land on the Graph tab selected above.
        home = home(main);
        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Graph: an account with more debit than credit shows its negative balance bar below the zero line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphDrawsNegativeBalanceBar() {
        MainActivity main = AppDriver.openMain(null);
        // One 15 expense on Cash leaves it at −15.
        add(main, 1, 1, NOW, 1, 6, 15, "", 0);
        GraphViewFragment graph = showTab(main, home(main), 2, GraphViewFragment.class);
        View chart = graph.getView().findViewById(R.id.chart_bar_income_expense);
        // Laid out 300 high and drawn into a 480 × 300 bitmap with native graphics, so real pixels
        // exist.
        AppDriver.layout(chart, 300);
        Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int[] pixels = new int[480 * 300];
        bitmap.getPixels(pixels, 0, 480, 0, 0, 480, 300);
        // The pass condition is any pixel in the balance bar's color.
        int balance = ContextCompat.getColor(main, R.color.colorTransfer);
        assertTrue(IntStream.of(pixels).anyMatch(pixel -> pixel == balance));
    }

    private static void add(MainActivity main, int process, int tag, long date, int account, int category,
                            double amount, String content, int asIncomeExpense) {
        main.getContentResolver().insert(TableHistory.URI,
                TableHistory.insertValue(process, tag, date, account, category, amount, content, asIncomeExpense));
    }

    /** Opens Home from the drawer, as the user does to see fresh figures. */
    private static HomeFragment home(MainActivity main) {
        AppDriver.navigate(main, R.id.nav_home);
        HomeFragment home = (HomeFragment) AppDriver.shown(main);
        layout(main);
        return home;
    }

    /**
     * Selects a tab, lays out again so its fragment gets its view, then returns that fragment.
     */
    private static <T extends Fragment> T showTab(MainActivity main, HomeFragment home, int position, Class<T> type) {
        ((TabLayout) home.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        layout(main);
        return tab(home, type);
    }

    /**
     * Returns the first child fragment of Home of the given class.
     */
    private static <T extends Fragment> T tab(HomeFragment home, Class<T> type) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(HomeFragment home, Class<? extends Fragment> type) {
        View view = tab(home, type).getView();
        // The Overview tab's list has its own id; the other tabs use the history list id.
        return view.findViewById(type == OverviewFragment.class ? R.id.recycler_view_account : R.id.recycler_view_history);
    }

    /** Idles and lays out twice at 3000 high, so the pager's tabs bind their lists. */
    private static void layout(MainActivity main) {
        for (int i = 0; i < 2; i++) {
            AppDriver.idle();
            AppDriver.layout(main, 3000);
        }
    }

    /** Each bound row as its visible, non-empty texts joined by "|". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.findViewHolderForAdapterPosition(i).itemView, row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder row) {
        // An invisible view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // "|" goes only between texts, never before the first one.
            row.append(row.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    /**
     * Lists slices as "label value" pairs joined by ", ".
     */
    private static String slices(PieDataSet pie) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pie.getEntryCount(); i++) {
            text.append(i > 0 ? ", " : "").append(pie.getEntryForIndex(i).getLabel()).append(' ').append(pie.getEntryForIndex(i).getValue());
        }
        return text.toString();
    }

    /**
     * Matches the Details day headers in the default locale and time zone.
     */
    private static String day(long time) {
        return new SimpleDateFormat("dd/MM/yyyy (E)").format(new Date(time));
    }
}
