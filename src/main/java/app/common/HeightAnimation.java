/*
 * Animates a view's layout height between zero and a target over 400 ms, to reveal or collapse it.
 * The constructor fixes the target once. For Show it measures the view against its parent's
 * measured height, and for Hide it takes the current height. applyTransformation then sets the
 * height on each frame and requests layout, and the optional callback runs when the animation
 * ends.
 */
package app.common;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    public enum AnimMode {
        Show, Hide;

        public static AnimMode[] allValues() {
            return new AnimMode[]{Show, Hide};
        }
    }

    public final int targetHeight;
    public final AnimMode mode;
    public final View view;

    public HeightAnimation(View theView, AnimMode theMode, final Runnable onEnd) {
        view = theView;
        mode = theMode;

        int theTarget = 0;
        if (mode == AnimMode.Show) {
            try {
                // Measure the view to find the height it wants within its parent
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredHeight(), View.MeasureSpec.AT_MOST));
            } catch (Exception ex) {
                // If measuring fails, for example when the view has no parent View, the error is
                // only logged and the target falls back to whatever height the view measured last.
                Log.e("", "", ex);
            }
            theTarget = theView.getMeasuredHeight();
        } else {
            // Hide shrinks from the height the view has now
            theTarget = theView.getHeight();
        }
        targetHeight = theTarget;

        setDuration(400);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: with targetHeight 200 at interpolatedTime 0.25, Show sets 50 and Hide sets 150.
        // The int cast truncates fractions.
        int newHeight;
        if (mode == AnimMode.Show) {
            newHeight = (int) (targetHeight * interpolatedTime);
        } else {
            newHeight = (int) (targetHeight * (1 - interpolatedTime));
        }
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Returning true tells the animation framework that the view's bounds change during the run.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
