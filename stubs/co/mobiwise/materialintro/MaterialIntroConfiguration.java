/* Stand-in for MaterialIntroView's configuration (an overlay library not served by the package
 * registries here): it only keeps the settings it is given. */
package co.mobiwise.materialintro;

public class MaterialIntroConfiguration {
    private int delayMillis;
    private boolean fadeAnimationEnabled;

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setFadeAnimationEnabled(boolean fadeAnimationEnabled) {
        this.fadeAnimationEnabled = fadeAnimationEnabled;
    }
}
