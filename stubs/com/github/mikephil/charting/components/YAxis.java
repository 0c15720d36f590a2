/* Stand-in for MPAndroidChart's YAxis: stores whether the value axis draws grid lines. */
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT
    }

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
