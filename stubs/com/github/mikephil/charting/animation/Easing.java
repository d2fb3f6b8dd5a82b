/* Stand-in for the MPAndroidChart chart library (not served by the package registries here): the easing
 * curve a chart animation would follow, with the one curve the code names. */
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseOutBounce
}
