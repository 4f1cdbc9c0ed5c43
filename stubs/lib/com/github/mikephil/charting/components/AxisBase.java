// Stand-in, written for this project, for MPAndroidChart's AxisBase: the range, label count and
// label formatter of one axis, read by LineChart when it draws.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    protected float axisMinimum = 0f;
    protected float axisMaximum = 0f;
    protected boolean customMin;
    protected boolean customMax;
    protected int labelCount = 6;
    protected float textSize = 10f;
    protected IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) { axisMinimum = min; customMin = true; }
    public void setAxisMaximum(float max) { axisMaximum = max; customMax = true; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
    public boolean isAxisMinCustom() { return customMin; }
    public boolean isAxisMaxCustom() { return customMax; }
    /** The labels are spread evenly over the range (setLabelCount), so the step is not used. */
    public void setGranularity(float granularity) { }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() { return labelCount; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The label of a value: the formatter's text, else the value without a needless ".0". */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        if (value == (int) value) return String.valueOf((int) value);
        return String.valueOf(value);
    }
}
