/*
 * Stand-in for EasyFlipView (the library is not served by a registry here): a card with two
 * children, the back side first and the front side second, that shows one side at a time and
 * flips between them.
 */
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    public enum FlipState {
        FRONT_SIDE,
        BACK_SIDE
    }

    private FlipState flipState = FlipState.FRONT_SIDE;
    private int flipDuration = 400;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    private void showSide() {
        if (getChildCount() == 2) {
            getChildAt(0).setVisibility(flipState == FlipState.BACK_SIDE ? View.VISIBLE : View.GONE);
            getChildAt(1).setVisibility(flipState == FlipState.FRONT_SIDE ? View.VISIBLE : View.GONE);
        }
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }

    public FlipState getCurrentFlipState() {
        return flipState;
    }

    public void flipTheView() {
        flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        setRotationY(0f);
        animate().rotationY(180f).setDuration(flipDuration).withEndAction(() -> setRotationY(0f)).start();
        showSide();
    }
}
