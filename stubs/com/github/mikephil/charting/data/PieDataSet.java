/* Stand-in for MPAndroidChart's PieDataSet: holds the slices of a pie and their colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<PieEntry>();
        this.label = label;
    }

    /** Slice i is drawn in colour i, wrapping round when there are fewer colours than slices. */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            for (Integer c : colors) {
                if (c != null) {
                    this.colors.add(c);
                }
            }
        }
    }

    public int getEntryCount() {
        return values.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public int getColor(int index) {
        if (colors.isEmpty()) {
            return Color.rgb(140, 234, 255);
        }
        return colors.get(index % colors.size());
    }

    public String getLabel() {
        return label;
    }
}
