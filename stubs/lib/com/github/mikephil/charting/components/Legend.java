// Stand-in, written for this project, for MPAndroidChart's Legend: the text size of the line
// legend that LineChart draws under the chart, a short line and the label of each set, left to right.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private float textSize = 10f;

    public void setTextSize(float size) { this.textSize = size; }
    public float getTextSize() { return textSize; }

    // The legend is always drawn as a line form, bottom left, horizontal and outside the chart.
    public void setForm(LegendForm form) { }
    public void setVerticalAlignment(LegendVerticalAlignment a) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { }
    public void setOrientation(LegendOrientation o) { }
    public void setDrawInside(boolean inside) { }
}
