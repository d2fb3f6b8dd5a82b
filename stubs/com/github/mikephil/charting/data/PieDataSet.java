/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): the slices of a
 * pie with their spacing. */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** The gap between two slices. */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    /** How far a selected slice moves out of the pie. */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }
}
