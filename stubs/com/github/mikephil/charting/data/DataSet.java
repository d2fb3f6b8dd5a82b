/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a labelled list
 * of entries with their colours. The list given is kept, not copied. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private List<T> values;
    private String label;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    /** Replaces the entries; the data holding this set answers with the new ones at once. */
    public void setValues(List<T> values) {
        this.values = values;
    }

    public int getEntryCount() {
        return values == null ? 0 : values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** Colours taken in turn, from the first again when there are more entries than colours. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of entry index, the colours taken in turn. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
