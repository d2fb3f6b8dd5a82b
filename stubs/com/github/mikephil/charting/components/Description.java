/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): a chart's
 * description text, which the code only turns off. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
