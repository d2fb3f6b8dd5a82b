/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): what every part
 * of a chart (legend, axis, description) has, a switch that turns it on or off. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
