/*
 * Stand-in for SparkButton (the library is not served by a registry here): a round icon button
 * that is dimmed while disabled.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SparkButton extends FrameLayout {
    private float animationSpeed = 1f;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
