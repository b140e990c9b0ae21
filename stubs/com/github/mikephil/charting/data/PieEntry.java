/*
 * Stand-in for MPAndroidChart's PieEntry (the library is not served by a registry here).
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    public final float value;
    public final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
