package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps a chart (the MPAndroidChart stand-in) like a finger, point by point over a grid, and
 * collects the screens its value-selected listener starts: what a user reaches by tapping each
 * slice or bar.
 */
public final class ChartTaps {

    private ChartTaps() {
    }

    /** The activities started from the chart, one per "listType" extra, in the order reached. */
    public static List<Intent> opened(Activity host, View chart) {
        List<Intent> opened = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (int row = 1; row < 24; row++) {
            for (int col = 1; col < 24; col++) {
                tap(chart, chart.getWidth() * col / 24f, chart.getHeight() * row / 24f);
                for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; ) {
                    if (!types.contains(started.getStringExtra("listType"))) {
                        types.add(started.getStringExtra("listType"));
                        opened.add(started);
                    }
                }
            }
        }
        return opened;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
