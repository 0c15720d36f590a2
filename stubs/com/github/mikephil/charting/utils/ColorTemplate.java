/* Stand-in for MPAndroidChart's ColorTemplate: a ready-made list of soft colours for data sets. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(186, 222, 240),
            Color.rgb(255, 228, 160),
            Color.rgb(196, 232, 176),
            Color.rgb(250, 188, 170),
            Color.rgb(214, 198, 240)
    };

    private ColorTemplate() {
    }
}
