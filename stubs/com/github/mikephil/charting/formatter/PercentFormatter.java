/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): labels a pie
 * slice with its share in percent, one decimal, e.g. 12.345 gives "12.3 %". */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    private PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    /** Without the percent sign when the chart shows plain values instead of shares. */
    @Override
    public String getFormattedValue(float value) {
        if (pieChart != null && !pieChart.isUsePercentValuesEnabled()) {
            return String.format(Locale.getDefault(), "%.1f", value);
        }
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
