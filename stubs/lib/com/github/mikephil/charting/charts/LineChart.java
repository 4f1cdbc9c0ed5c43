// Stand-in, written for this project, for MPAndroidChart's LineChart (the library is not served by
// any registry). A plain view that keeps its data and draws it plainly: a frame, the axis labels,
// each line set as a polyline against the left or right axis, the legend, and on a tap the marker
// of the nearest point. No animation, zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private MarkerView marker;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private Entry highlighted;
    private int highlightedSet = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getLineData() { return data; }

    /** Removes every line set; the chart then shows its frame only. */
    public void clearValues() {
        if (data != null) data.clearValues();
        highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setDescription(Description description) { this.description = description; }
    public void setMarkerView(MarkerView marker) { this.marker = marker; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    // No drag or zoom here: the chart always shows its whole range.
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** No animation here: the chart is drawn at once. */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

    private float left() { return 70f; }
    private float right() { return getWidth() - 70f; }
    private float top() { return 20f; }
    private float bottom() { return getHeight() - 70f; }

    /**
     * Unlike MPAndroidChart, which pads each Y axis range by a top and bottom space percentage,
     * the range here is the bare data minimum and maximum unless a custom min or max is set.
     */
    private float[] range(AxisBase axis, YAxis.AxisDependency side, boolean isX) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                if (!isX && set.getAxisDependency() != side) continue;
                for (Entry e : set.getValues()) {
                    float v = isX ? e.getX() : e.getY();
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (min == Float.MAX_VALUE) { min = 0f; max = 1f; }
        if (axis.isAxisMinCustom()) min = axis.getAxisMinimum();
        if (axis.isAxisMaxCustom()) max = axis.getAxisMaximum();
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    private float toPx(float value, float[] r, float from, float to) {
        return from + (value - r[0]) / (r[1] - r[0]) * (to - from);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 150 || getHeight() <= 100) return;
        float l = left(), r = right(), t = top(), b = bottom();
        float[] xr = range(xAxis, null, true);
        float[] lr = range(axisLeft, YAxis.AxisDependency.LEFT, false);
        float[] rr = range(axisRight, YAxis.AxisDependency.RIGHT, false);

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(l, t, r, b, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        if (drawBorders) canvas.drawRect(l, t, r, b, paint);

        // Axis labels, spread evenly over each axis range.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(xAxis.getTextSize() * 2);
        int xn = xAxis.getLabelCount();
        for (int i = 0; i < xn; i++) {
            float v = xr[0] + (xr[1] - xr[0]) * i / (xn - 1);
            canvas.drawText(xAxis.getFormattedLabel(v), toPx(v, xr, l, r) - 6, b + 24, paint);
        }
        paint.setTextSize(axisLeft.getTextSize() * 2);
        int ln = axisLeft.getLabelCount();
        for (int i = 0; i < ln; i++) {
            float v = lr[0] + (lr[1] - lr[0]) * i / (ln - 1);
            canvas.drawText(axisLeft.getFormattedLabel(v), 4, toPx(v, lr, b, t) + 6, paint);
        }
        int rn = axisRight.getLabelCount();
        for (int i = 0; i < rn; i++) {
            float v = rr[0] + (rr[1] - rr[0]) * i / (rn - 1);
            canvas.drawText(axisRight.getFormattedLabel(v), r + 4, toPx(v, rr, b, t) + 6, paint);
        }

        // With no data, MPAndroidChart draws its no-data text instead of the chart. This stub
        // still draws the frame and axis labels over a 0 to 1 range, and stops only before the
        // lines.
        if (data == null) return;
        List<LineDataSet> sets = data.getDataSets();
        float legendX = 8;
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            float[] yr = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rr : lr;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Math.max(1f, set.getLineWidth() * 2));
            Entry prev = null;
            for (Entry e : set.getValues()) {
                float px = toPx(e.getX(), xr, l, r), py = toPx(e.getY(), yr, b, t);
                if (prev != null) {
                    canvas.drawLine(toPx(prev.getX(), xr, l, r), toPx(prev.getY(), yr, b, t), px, py, paint);
                }
                canvas.drawCircle(px, py, set.getCircleRadius(), paint);
                prev = e;
            }
            // Legend: a short line in the set's colour and its label.
            canvas.drawLine(legendX, getHeight() - 16, legendX + 30, getHeight() - 16, paint);
            paint.setTextSize(legend.getTextSize() * 2);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX + 36, getHeight() - 8, paint);
            legendX += 56 + paint.measureText(label);
        }
        if (description != null && description.getText() != null && description.getText().length() > 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(description.getText(), r - paint.measureText(description.getText()), b - 6, paint);
        }
        if (marker != null && highlighted != null && highlightedSet >= 0 && highlightedSet < sets.size()) {
            LineDataSet set = sets.get(highlightedSet);
            float[] yr = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rr : lr;
            marker.refreshContent(highlighted, new Highlight());
            marker.draw(canvas, toPx(highlighted.getX(), xr, l, r), toPx(highlighted.getY(), yr, b, t));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            float[] xr = range(xAxis, null, true);
            float[] lr = range(axisLeft, YAxis.AxisDependency.LEFT, false);
            float[] rr = range(axisRight, YAxis.AxisDependency.RIGHT, false);
            float best = Float.MAX_VALUE;
            highlighted = null;
            highlightedSet = -1;
            List<LineDataSet> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                LineDataSet set = sets.get(s);
                float[] yr = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rr : lr;
                for (Entry e : set.getValues()) {
                    float dx = toPx(e.getX(), xr, left(), right()) - event.getX();
                    float dy = toPx(e.getY(), yr, bottom(), top()) - event.getY();
                    float d = dx * dx + dy * dy;
                    if (d < best) {
                        best = d;
                        highlighted = e;
                        highlightedSet = s;
                    }
                }
            }
            invalidate();
        }
        return true;
    }
}
