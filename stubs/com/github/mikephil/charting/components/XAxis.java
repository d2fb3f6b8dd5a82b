/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a bar chart's
 * horizontal axis, keeping its range and label settings. */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private float granularity;
    private boolean centerAxisLabels;
    private int labelCount;
    private float axisMinimum;
    private float axisMaximum;

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
