/* Stand-in for MPAndroidChart's PieChart (a renderer): keeps its data, draws it plainly, reports the tapped slice. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Slices start at 12 o'clock and run clockwise in entry order, each taking a share of the circle
 * proportional to its value. The same geometry is used for drawing and for finding the tapped
 * slice: a tap outside the circle or inside the centre hole selects nothing.
 */
public class PieChart extends Chart {

    /**
     * The start angle is fixed: this stub has no rotation setter and no drag to spin the pie,
     * which the library's PieChart allows by default.
     */
    private static final float START_ANGLE = 270f;
    private static final float LABEL_TEXT_DP = 13f;
    private static final float CENTER_TEXT_DP = 12f;

    private PieData data;
    private CharSequence centerText;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int entryLabelColor = Color.WHITE;
    private int highlightedIndex = -1;

    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlightedIndex = -1;
        invalidate();
    }

    /** Removes the data, so nothing is drawn until new data is set. */
    public void clear() {
        this.data = null;
        this.highlightedIndex = -1;
        invalidate();
    }

    /** Text (spans are kept) drawn in the centre hole. */
    public void setCenterText(CharSequence text) {
        this.centerText = text;
        invalidate();
    }

    /** Radius of the centre hole, in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the translucent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    // ---------------------------------------------------------------- geometry

    private PieDataSet dataSet() {
        return data != null ? data.getDataSet() : null;
    }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getY());
        }
        return sum;
    }

    private boolean legendTakesSpace() {
        return legend.isEnabled() && !legend.isDrawInsideEnabled() && dataSet() != null;
    }

    @Override
    protected int legendCount() {
        return dataSet() != null ? dataSet().getEntryCount() : 0;
    }

    @Override
    protected String legendLabel(int i) {
        return dataSet().getEntryForIndex(i).getLabel();
    }

    @Override
    protected int legendColor(int i) {
        return dataSet().getColor(i);
    }

    /** Fills out with centre x, centre y and radius; false when there is no room to draw. */
    private boolean pieGeometry(float[] out) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (legendTakesSpace()) {
            left += legendWidth();
        }
        float w = right - left;
        float h = bottom - top;
        if (w <= 0f || h <= 0f) {
            return false;
        }
        out[0] = left + w / 2f;
        out[1] = top + h / 2f;
        out[2] = Math.min(w, h) / 2f * 0.9f;
        return out[2] > 0f;
    }

    private float sliceRadius(float radius, int index) {
        // A highlighted slice is drawn 5% wider whatever the pie size, where the library pushes it
        // out by a selection shift given in dp.
        return index == highlightedIndex ? radius * 1.05f : radius;
    }

    private float holeRadius(float radius) {
        return radius * Math.max(0f, holeRadiusPercent) / 100f;
    }

    /** Index of the slice drawn under (x, y), or -1. */
    private int sliceAt(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null) {
            return -1;
        }
        float[] g = new float[3];
        if (!pieGeometry(g)) {
            return -1;
        }
        float total = total(set);
        if (total <= 0f) {
            return -1;
        }
        float dx = x - g[0];
        float dy = y - g[1];
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < holeRadius(g[2])) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double relative = ((angle - START_ANGLE) % 360.0 + 360.0) % 360.0;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            if (sweep > 0f && relative >= start && relative < start + sweep) {
                return distance <= sliceRadius(g[2], i) ? i : -1;
            }
            start += sweep;
        }
        return -1;
    }

    // ---------------------------------------------------------------- touch

    @Override
    protected void selectAt(float x, float y) {
        // Tapping the slice that is already highlighted selects it again and calls onValueSelected
        // once more, whereas the library clears the highlight and calls onNothingSelected.
        int index = sliceAt(x, y);
        if (index < 0) {
            highlightedIndex = -1;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        highlightedIndex = index;
        invalidate();
        PieEntry entry = dataSet().getEntryForIndex(index);
        if (selectionListener != null) {
            selectionListener.onValueSelected(entry, new Highlight(index, entry.getY(), 0));
        }
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = dataSet();
        // Without data this stub draws nothing at all, while the library writes its no-data text
        // in the middle of the chart.
        if (set == null) {
            return;
        }
        float[] g = new float[3];
        if (!pieGeometry(g)) {
            return;
        }
        float cx = g[0];
        float cy = g[1];
        float radius = g[2];
        float total = total(set);

        fillPaint.setStyle(Paint.Style.FILL);
        if (total > 0f) {
            float start = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
                if (sweep > 0f) {
                    float r = sliceRadius(radius, i);
                    oval.set(cx - r, cy - r, cx + r, cy + r);
                    fillPaint.setColor(set.getColor(i));
                    canvas.drawArc(oval, START_ANGLE + start, sweep, true, fillPaint);
                }
                start += sweep;
            }
        }

        float hole = holeRadius(radius);
        float ring = radius * Math.max(0f, transparentCircleRadiusPercent) / 100f;
        if (ring > hole) {
            fillPaint.setColor(Color.argb(105, 255, 255, 255));
            canvas.drawCircle(cx, cy, ring, fillPaint);
        }
        if (hole > 0f) {
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, fillPaint);
        }

        if (total > 0f) {
            drawSliceTexts(canvas, set, cx, cy, radius, hole, total);
        }
        // The description is never drawn here, even when enabled; the library draws its text in
        // the bottom-right corner.
        drawCenterText(canvas, cx, cy, hole);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, float cx, float cy, float radius,
                                float hole, float total) {
        float labelSize = dp(LABEL_TEXT_DP);
        float valueSize = dp(data.getValueTextSize());
        float textRadius = hole > 0f ? (hole + radius) / 2f : radius * 0.6f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getY()) / total * 360f;
            if (sweep > 0f) {
                double mid = Math.toRadians(START_ANGLE + start + sweep / 2f);
                float x = cx + (float) (Math.cos(mid) * textRadius);
                float y = cy + (float) (Math.sin(mid) * textRadius);
                String value = data.getValueFormatter().getFormattedValue(entry.getY());
                if (entry.getLabel() != null && entry.getLabel().length() > 0) {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(labelSize);
                    canvas.drawText(entry.getLabel(), x, y, textPaint);
                    y += valueSize;
                }
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(valueSize);
                canvas.drawText(value, x, y, textPaint);
            }
            start += sweep;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float hole) {
        if (centerText == null || centerText.length() == 0 || hole <= 0f) {
            return;
        }
        int width = (int) (hole * 2f * 0.9f);
        if (width <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(CENTER_TEXT_DP));
        StaticLayout layout = new StaticLayout(centerText, paint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
