/* Stand-in for MaterialIntroView, an overlay that points at a view with a hint text (a UI library
 * not served by the package registries here). Its Builder keeps what it is given; show() draws no
 * overlay and only logs the hint, so a null target is harmless. */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView {

    private MaterialIntroView() {
    }

    public static class Builder {
        private Activity activity;
        private boolean dotAnimationEnabled;
        private FocusGravity focusGravity;
        private Focus focusType;
        private int delayMillis;
        private boolean fadeAnimationEnabled;
        private MaterialIntroListener listener;
        private boolean performClick;
        private String infoText;
        private View target;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder enableDotAnimation(boolean dotAnimationEnabled) {
            this.dotAnimationEnabled = dotAnimationEnabled;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            this.focusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            this.focusType = focusType;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean fadeAnimationEnabled) {
            this.fadeAnimationEnabled = fadeAnimationEnabled;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder setInfoText(String infoText) {
            this.infoText = infoText;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        /** Draws nothing: it logs which hint would be shown, and whether it has a target. */
        public void show() {
            Log.d("MaterialIntroView", "intro " + usageId + (target == null ? " (no target)" : "") + ": " + infoText);
        }
    }
}
