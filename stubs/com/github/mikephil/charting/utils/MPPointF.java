/* Stand-in for MPAndroidChart's MPPointF: a pixel position, handed out from a small reuse pool. */
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {

    private static final int POOL_LIMIT = 16;
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<MPPointF>();

    public float x;
    public float y;

    private MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF p;
        synchronized (POOL) {
            p = POOL.pollFirst();
        }
        if (p == null) {
            return new MPPointF(x, y);
        }
        p.x = x;
        p.y = y;
        return p;
    }

    /** Gives the point back for reuse; the caller must not use it afterwards. */
    public static void recycleInstance(MPPointF point) {
        if (point == null) {
            return;
        }
        synchronized (POOL) {
            if (POOL.size() < POOL_LIMIT && !POOL.contains(point)) {
                POOL.addFirst(point);
            }
        }
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
