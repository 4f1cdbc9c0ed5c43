// Stand-in, written for this project, for MPAndroidChart's LimitLine: a value line with a label.
package com.github.mikephil.charting.components;

public class LimitLine {
    private final float limit;
    private final String label;

    public LimitLine(float limit) { this(limit, ""); }

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
}
