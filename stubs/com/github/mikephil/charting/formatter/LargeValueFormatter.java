/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): shortens large
 * values with a suffix and at most one decimal: 950 gives "950", 1200 "1.2k", 2500000 "2.5m",
 * then "b" and "t". */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    @Override
    public String getFormattedValue(float value) {
        double shown = value;
        int suffix = 0;
        // Compares the value rounded to one decimal, so 999.96 becomes "1k" and not "1000".
        while (suffix < SUFFIXES.length - 1 && Math.round(Math.abs(shown) * 10) >= 10000) {
            shown /= 1000;
            suffix++;
        }
        return new DecimalFormat("0.#").format(shown) + SUFFIXES[suffix];
    }
}
