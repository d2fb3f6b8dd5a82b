/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a bar chart's
 * vertical axis, keeping its range, label formatter and settings. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis extends ComponentBase {
    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private float spaceTop;
    private float axisMinimum;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Room left above the highest value, in percent of the axis range. */
    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
