/* Stand-in for MPAndroidChart's PieData: the data set of a pie plus how its values are written. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

public class PieData {

    private final PieDataSet dataSet;
    private DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);
    private float valueTextSize = 13f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(DefaultValueFormatter formatter) {
        if (formatter != null) {
            this.valueFormatter = formatter;
        }
    }

    public DefaultValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Size in dp of the value text drawn on each slice. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
