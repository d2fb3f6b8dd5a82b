/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): told when a value
 * of a chart is tapped or the selection is cleared. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
