/* Stand-in for MPAndroidChart's Description: the chart's description label; only its on/off switch is kept. */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
