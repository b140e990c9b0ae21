/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served by a registry here): a view
 * that draws the slices of its data set, each with its value (as a percentage when asked) and
 * label, around an optional hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends View {
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadiusPercent = 55f;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float extraLeft, extraTop, extraRight, extraBottom;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public void setExtraLeftOffset(float offsetDp) {
        extraLeft = offsetDp;
    }

    public void setExtraTopOffset(float offsetDp) {
        extraTop = offsetDp;
    }

    public void setExtraRightOffset(float offsetDp) {
        extraRight = offsetDp;
    }

    public void setExtraBottomOffset(float offsetDp) {
        extraBottom = offsetDp;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // The clamp matches MPAndroidChart, but this stub has no touch handling and never reads
        // the coefficient, whereas the library uses it to slow the spin after a drag.
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        float left = extraLeft * density, top = extraTop * density;
        float width = getWidth() - left - extraRight * density, height = getHeight() - top - extraBottom * density;
        float radius = Math.min(width, height) / 2f;
        float cx = left + width / 2f, cy = top + height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (IPieDataSet set : data.getDataSets()) {
            PieDataSet pie = (PieDataSet) set;
            float total = 0;
            for (PieEntry e : pie.entries) total += e.value;
            float angle = 270f;
            for (int i = 0; i < pie.entries.size(); i++) {
                PieEntry entry = pie.entries.get(i);
                float sweep = total == 0 ? 0 : 360f * entry.value / total;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pie.colors.isEmpty() ? Color.GRAY : pie.colors.get(i % pie.colors.size()));
                // Slice space is subtracted as degrees of arc, unlike MPAndroidChart, which
                // converts it from dp to a pixel gap.
                canvas.drawArc(oval, angle + pie.sliceSpaceDp / 2f, Math.max(0f, sweep - pie.sliceSpaceDp), true, paint);
                if (pie.drawValues) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float tx = cx + (float) Math.cos(middle) * radius * 0.75f, ty = cy + (float) Math.sin(middle) * radius * 0.75f;
                    float value = usePercentValues && total != 0 ? 100f * entry.value / total : entry.value;
                    String text = pie.valueFormatter != null ? pie.valueFormatter.getPieLabel(value, entry) : String.valueOf(value);
                    paint.setColor(Color.BLACK);
                    // Text is 60% of the dp size the library uses, and label and value are drawn
                    // as one string on one line, where MPAndroidChart draws them as separate
                    // lines.
                    paint.setTextSize(pie.valueTextSizeDp * density * 0.6f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(entry.label + text, tx, ty, paint);
                }
                angle += sweep;
            }
        }
        if (drawHole) {
            paint.setColor(Color.argb(100, Color.red(holeColor), Color.green(holeColor), Color.blue(holeColor)));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }
        if (description.enabled) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(description.textSizeDp * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }
}
