/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): the data sets a
 * chart shows and the formatter for their value labels. Counts are read from the sets each time,
 * so nothing needs recomputing when they change. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    private List<T> dataSets;
    private ValueFormatter valueFormatter;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** The number of entries of all sets together. */
    public int getEntryCount() {
        int count = 0;
        for (T dataSet : dataSets) {
            count += dataSet.getEntryCount();
        }
        return count;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** To be called after a set's entries changed. Nothing is cached here, so nothing is redone. */
    public void notifyDataChanged() {
    }
}
