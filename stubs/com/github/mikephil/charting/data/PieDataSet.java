/*
 * Stand-in for MPAndroidChart's PieDataSet (the library is not served by a registry here): the
 * entries of a pie with their colours and how their values are drawn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    public final List<PieEntry> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public float sliceSpaceDp;
    public float selectionShiftDp = 18f;
    public float valueTextSizeDp = 17f;
    public boolean drawValues = true;
    public ValueFormatter valueFormatter;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * The clamped width is kept in dp, where the library converts it to pixels when set;
     * setSelectionShift and setValueTextSize likewise keep the dp value here.
     */
    public void setSliceSpace(float spaceDp) {
        sliceSpaceDp = Math.max(0f, Math.min(spaceDp, 20f));
    }

    public void setSelectionShift(float shiftDp) {
        selectionShiftDp = shiftDp;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSizeDp = size;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
