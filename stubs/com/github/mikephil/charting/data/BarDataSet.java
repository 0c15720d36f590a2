/* Stand-in for MPAndroidChart's BarDataSet: holds a set of bars and their colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private int[] colors = new int[0];
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
        this.label = label;
    }

    /** Replaces the bars; the chart shows them on its next redraw. */
    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    /** Bar i is drawn in colour i, wrapping round when there are fewer colours than bars. */
    public void setColors(int... colors) {
        this.colors = colors != null ? colors.clone() : new int[0];
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        if (colors.length == 0) {
            return Color.rgb(140, 234, 255);
        }
        return colors[index % colors.length];
    }

    @Override
    public String getLabel() {
        return label;
    }
}
