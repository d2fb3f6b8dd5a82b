/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): the bar series of
 * a bar chart, their bar width, and the placing of their bars side by side in groups. */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /** The width of one bar, in x units. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * The width of one group: one bar and one bar space per data set, plus the group space. For
     * example 3 sets with bar width 0.27, bar space 0.03 and group space 0.1 give 1.0.
     */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Places entry i of every set in group i, the groups side by side from fromX on. Within a
     * group, half the group space comes first, then each set's bar in set order, each bar centred
     * in its bar width plus bar space. The entries' own x values are overwritten.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        float slot = barWidth + barSpace;
        for (int set = 0; set < getDataSetCount(); set++) {
            BarDataSet dataSet = getDataSetByIndex(set);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                float x = fromX + i * groupWidth + groupSpace / 2f + set * slot + slot / 2f;
                dataSet.getEntryForIndex(i).setX(x);
            }
        }
    }
}
