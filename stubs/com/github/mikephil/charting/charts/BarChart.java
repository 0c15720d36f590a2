/* Stand-in for MPAndroidChart's BarChart (a renderer): keeps its data, draws bars plainly, reports the tapped bar. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Each entry is a bar centred on its x value, BAR_WIDTH x-units wide, from 0 to its y value. The
 * x range covers all entries (with half a bar of room at each end when fit-bars is on), the y
 * range covers 0 and all values plus 10% headroom. There is no zoom or scrolling, so the whole
 * range is always visible. The same geometry is used to draw and to find the tapped bar.
 */
public class BarChart extends Chart {

    /**
     * Bar width in x units is fixed in this stub; MPAndroidChart takes it from the chart data's
     * bar width, whose default is also 0.85.
     */
    private static final float BAR_WIDTH = 0.85f;
    private static final float AXIS_TEXT_DP = 10f;
    private static final int Y_TICKS = 5;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private boolean pinchZoom;
    private boolean drawBarShadow;
    /**
     * This stub fills the plot area with grey unless told otherwise; MPAndroidChart leaves the
     * grid background off by default.
     */
    private boolean drawGridBackground = true;
    private boolean fitBars;
    private int highlightedSet = -1;
    private int highlightedEntry = -1;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);
    private final RectF barRect = new RectF();

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        clearHighlight();
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Values are read afresh on every draw, so this only redraws. */
    public void notifyDataSetChanged() {
        clearHighlight();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /** Stored only: this chart never zooms. */
    public void setPinchZoom(boolean enabled) {
        // This stub stores the flag and never reads it, so touching the chart only selects bars;
        // MPAndroidChart scales both axes together on a pinch when this is on.
        this.pinchZoom = enabled;
    }

    /** Draws a light full-height column behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    /** Fills the plot area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /** Leaves half a bar of room at both ends of the x range so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    /** Writes into outputRect the pixel rectangle the bar of e is drawn in. */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        Frame f = frame();
        if (f == null || e == null) {
            outputRect.setEmpty();
            return;
        }
        f.barRect(e, outputRect);
    }

    /** Pixel position of the top (value end) of the entry's bar, from the shared point pool. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) {
            return null;
        }
        Frame f = frame();
        if (f == null) {
            return MPPointF.getInstance(0f, 0f);
        }
        return MPPointF.getInstance(f.xToPx(e.getX()), f.yToPx(e.getY()));
    }

    public float getLowestVisibleX() {
        Frame f = frame();
        return f != null ? f.xMin : 0f;
    }

    public float getHighestVisibleX() {
        Frame f = frame();
        return f != null ? f.xMax : 0f;
    }

    // ---------------------------------------------------------------- geometry

    private void clearHighlight() {
        highlightedSet = -1;
        highlightedEntry = -1;
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (set != null && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private String formatAxisValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return valueFormatter.getFormattedValue(value);
    }

    /** Plot area and value ranges for the current data and size; null when there is nothing to draw. */
    private Frame frame() {
        if (!hasEntries() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Frame f = new Frame();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (fitBars) {
            minX -= BAR_WIDTH / 2f;
            maxX += BAR_WIDTH / 2f;
        }
        if (maxX - minX <= 0f) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        if (maxY - minY <= 0f) {
            maxY = minY + 1f;
        }
        maxY += (maxY - minY) * 0.1f;
        f.xMin = minX;
        f.xMax = maxX;
        f.yMin = minY;
        f.yMax = maxY;

        textPaint.setTextSize(dp(AXIS_TEXT_DP));
        float labelWidth = Math.max(textPaint.measureText(formatAxisValue(minY)),
                textPaint.measureText(formatAxisValue(maxY)));
        float margin = dp(6f);
        f.left = getPaddingLeft() + margin + labelWidth + dp(4f);
        if (legendTakesSpace()) {
            f.left += legendWidth();
        }
        f.right = getWidth() - getPaddingRight() - margin;
        f.top = getPaddingTop() + margin;
        f.bottom = getHeight() - getPaddingBottom() - margin - dp(AXIS_TEXT_DP) - dp(4f);
        if (f.right <= f.left || f.bottom <= f.top) {
            return null;
        }
        return f;
    }

    private static final class Frame {
        float left;
        float top;
        float right;
        float bottom;
        float xMin;
        float xMax;
        float yMin;
        float yMax;

        float xToPx(float x) {
            return left + (x - xMin) / (xMax - xMin) * (right - left);
        }

        float yToPx(float y) {
            return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
        }

        void barRect(BarEntry e, RectF out) {
            out.set(xToPx(e.getX() - BAR_WIDTH / 2f), yToPx(Math.max(e.getY(), 0f)),
                    xToPx(e.getX() + BAR_WIDTH / 2f), yToPx(Math.min(e.getY(), 0f)));
        }
    }

    private boolean legendTakesSpace() {
        return legend.isEnabled() && !legend.isDrawInsideEnabled() && data != null
                && data.getDataSetCount() > 0;
    }

    @Override
    protected int legendCount() {
        return data.getDataSetCount();
    }

    @Override
    protected String legendLabel(int i) {
        IBarDataSet set = data.getDataSetByIndex(i);
        return set != null ? set.getLabel() : null;
    }

    @Override
    protected int legendColor(int i) {
        return data.getDataSetByIndex(i).getColor(0);
    }

    // ---------------------------------------------------------------- touch

    @Override
    protected void selectAt(float x, float y) {
        Frame f = frame();
        if (f != null) {
            // The last drawn bar is on top, so search from the end.
            for (int s = data.getDataSetCount() - 1; s >= 0; s--) {
                IBarDataSet set = data.getDataSetByIndex(s);
                if (set == null) {
                    continue;
                }
                for (int i = set.getEntryCount() - 1; i >= 0; i--) {
                    BarEntry e = set.getEntryForIndex(i);
                    f.barRect(e, barRect);
                    if (barRect.contains(x, y)) {
                        highlightedSet = s;
                        highlightedEntry = i;
                        invalidate();
                        if (selectionListener != null) {
                            selectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), s));
                        }
                        return;
                    }
                }
            }
        }
        clearHighlight();
        invalidate();
        if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Frame f = frame();
        if (f == null) {
            return;
        }
        float axisText = dp(AXIS_TEXT_DP);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(axisText);
        textPaint.setColor(Color.BLACK);

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(f.left, f.top, f.right, f.bottom, fillPaint);
        }

        // value axis: ticks, labels and optional horizontal grid lines
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int t = 0; t <= Y_TICKS; t++) {
            float value = f.yMin + (f.yMax - f.yMin) * t / Y_TICKS;
            float py = f.yToPx(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                linePaint.setColor(Color.LTGRAY);
                canvas.drawLine(f.left, py, f.right, py, linePaint);
            }
            canvas.drawText(formatAxisValue(value), f.left - dp(4f), py + axisText / 3f, textPaint);
        }

        // x axis: labels under the bars (skipping ones that would overlap), optional grid lines
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lastLabelRight = -Float.MAX_VALUE;
        IBarDataSet first = data.getDataSetByIndex(0);
        if (first != null) {
            for (int i = 0; i < first.getEntryCount(); i++) {
                BarEntry e = first.getEntryForIndex(i);
                float px = f.xToPx(e.getX());
                if (xAxis.isDrawGridLinesEnabled()) {
                    linePaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px, f.top, px, f.bottom, linePaint);
                }
                String label = formatAxisValue(e.getX());
                float half = textPaint.measureText(label) / 2f;
                if (px - half > lastLabelRight + dp(2f)) {
                    canvas.drawText(label, px, f.bottom + dp(4f) + axisText, textPaint);
                    lastLabelRight = px + half;
                }
            }
        }

        // bars
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                f.barRect(e, barRect);
                if (drawBarShadow) {
                    fillPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barRect.left, f.top, barRect.right, f.bottom, fillPaint);
                }
                fillPaint.setColor(set.getColor(i));
                canvas.drawRect(barRect, fillPaint);
                if (s == highlightedSet && i == highlightedEntry) {
                    fillPaint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(barRect, fillPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(Color.BLACK);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getY()), barRect.centerX(),
                            barRect.top - dp(3f), textPaint);
                }
            }
        }

        // axis lines
        linePaint.setColor(Color.DKGRAY);
        canvas.drawLine(f.left, f.top, f.left, f.bottom, linePaint);
        float zeroY = f.yToPx(0f);
        canvas.drawLine(f.left, f.bottom, f.right, f.bottom, linePaint);
        if (zeroY < f.bottom) {
            canvas.drawLine(f.left, zeroY, f.right, zeroY, linePaint);
        }

        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }
}
