// Stand-in, written for this project, for MPAndroidChart's LineDataSet: keeps its points, its label
// and the colour, line width, point radius and axis that LineChart draws it with, as a plain polyline.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private float circleRadius = 3f;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public List<Entry> getValues() { return entries; }
    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public float getCircleRadius() { return circleRadius; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { this.axisDependency = dependency; }
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    // Points are drawn as filled dots in the line's colour, joined by straight lines, without values,
    // fill or a legend form of their own.
    public void setCircleColor(int color) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setValueTextSize(float size) { }
    public void setDrawFilled(boolean filled) { }
    public void setFormLineWidth(float width) { }
    public void setFormSize(float size) { }
    public void setDrawValues(boolean enabled) { }
    public void setMode(Mode mode) { }
}
