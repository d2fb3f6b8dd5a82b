/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): the description
 * of a selected value. The stand-in charts select nothing, so it holds nothing. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
