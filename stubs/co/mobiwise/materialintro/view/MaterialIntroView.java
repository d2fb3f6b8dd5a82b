/* Stand-in for MaterialIntroView, an overlay that points at a view with a hint text (a UI library
 * not served by the package registries here). Its Builder keeps what it is given; show() lays the
 * hint text over the whole window on a dim background, once per usage id, and a tap removes it.
 * It draws no focus shape and no animation. */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

        /**
         * After the delay, lays the info text over the window on a dim background, unless this
         * usage id was shown before (remembered in the app's shared preferences). A tap removes
         * it, and clicks the target too when performClick was set and there is a target.
         */
        public void show() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences shown = activity.getSharedPreferences("material_intro", Context.MODE_PRIVATE);
                    if (shown.getBoolean(usageId, false)) {
                        return;
                    }
                    shown.edit().putBoolean(usageId, true).apply();

                    final ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
                    TextView overlay = new TextView(activity);
                    overlay.setText(infoText);
                    overlay.setTextColor(Color.WHITE);
                    overlay.setTextSize(20f);
                    overlay.setGravity(Gravity.CENTER);
                    overlay.setPadding(48, 48, 48, 48);
                    overlay.setBackgroundColor(0xCC000000);
                    overlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.removeView(v);
                            if (performClick && target != null) {
                                target.performClick();
                            }
                        }
                    });
                    window.addView(overlay, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delayMillis);
        }
    }
}
