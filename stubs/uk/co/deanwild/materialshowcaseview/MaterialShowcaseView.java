/*
 * Stand-in for MaterialShowcaseView (the library is not served by a registry here): a dark
 * overlay on the activity with a frame around the target view and a text; a tap dismisses it.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    View target;
    int shapePadding;
    boolean rectangle;
    Runnable onDismiss;
    final TextView contentText;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setPadding(48, 48, 48, 48);
        addView(contentText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismiss != null) onDismiss.run();
        });
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6);
        framePaint.setColor(Color.WHITE);
    }

    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This stub only strokes a white outline around the padded target, so the target stays
        // dimmed under the overlay; MaterialShowcaseView instead clears the shape out of its dark
        // overlay, so the target shows through at full brightness.
        if (target == null) return;
        int[] at = new int[2], me = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(me);
        float left = at[0] - me[0] - shapePadding, top = at[1] - me[1] - shapePadding;
        float right = left + target.getWidth() + 2 * shapePadding, bottom = top + target.getHeight() + 2 * shapePadding;
        if (rectangle) {
            canvas.drawRect(left, top, right, bottom, framePaint);
        } else {
            canvas.drawCircle((left + right) / 2, (top + bottom) / 2, Math.max(right - left, bottom - top) / 2, framePaint);
        }
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(int resId) {
            view.contentText.setText(resId);
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
