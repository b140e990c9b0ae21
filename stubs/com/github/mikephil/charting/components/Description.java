/*
 * Stand-in for MPAndroidChart's Description (the library is not served by a registry here): the
 * text drawn in a chart's corner.
 */
package com.github.mikephil.charting.components;

public class Description {
    public String text = "Description Label";
    public float textSizeDp = 8f;
    public boolean enabled = true;

    public void setTextSize(float size) {
        textSizeDp = Math.max(6f, Math.min(size, 24f));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
