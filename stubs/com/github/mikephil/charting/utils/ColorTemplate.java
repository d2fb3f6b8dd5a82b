/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a few colour
 * palettes (ARGB ints) for data sets, with the palettes the code uses. */
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFFE53935, 0xFF8E24AA
    };

    public static final int[] COLORFUL_COLORS = {
            0xFFD81B60, 0xFF00ACC1, 0xFFFDD835, 0xFF5E35B1, 0xFF7CB342
    };

    public static final int[] LIBERTY_COLORS = {
            0xFF546E7A, 0xFF6D4C41, 0xFF00897B, 0xFF3949AB, 0xFFC0CA33
    };

    public static final int[] PASTEL_COLORS = {
            0xFFF48FB1, 0xFF81D4FA, 0xFFA5D6A7, 0xFFFFE082, 0xFFB39DDB
    };

    private ColorTemplate() {
    }
}
