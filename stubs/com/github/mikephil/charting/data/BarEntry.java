/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): one bar, its
 * value y at position x, with any object (here the account name) kept beside it. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private Object data;

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.data = data;
    }
}
