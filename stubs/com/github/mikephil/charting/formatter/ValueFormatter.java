/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): turns a value
 * into the text of its label. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
