/*
 * Sets the view's alpha to the animator's current value on each frame.
 */
package w4;

import android.animation.ValueAnimator;
import android.view.View;

/** Applies an animated alpha to a view. */
public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public AlphaUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as one from ValueAnimator.ofFloat; other value
        // types throw ClassCastException.
        view.setAlpha((float) animation.getAnimatedValue());
    }
}
