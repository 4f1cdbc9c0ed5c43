// Stand-in, written for this project, for MPAndroidChart's LineData: the list of line sets a chart
// shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData(LineDataSet... sets) {
        if (sets != null) {
            for (LineDataSet s : sets) {
                if (s != null) dataSets.add(s);
            }
        }
    }

    public void addDataSet(LineDataSet set) {
        if (set != null) dataSets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public void clearValues() {
        dataSets.clear();
    }
}
