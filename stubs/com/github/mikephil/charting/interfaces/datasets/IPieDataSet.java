/*
 * Stand-in for MPAndroidChart's IPieDataSet (the library is not served by a registry here).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IPieDataSet {
    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);

    void setValueFormatter(ValueFormatter formatter);
}
