/* Stand-in for MPAndroidChart's Chart (a renderer), the base of PieChart and BarChart here: the
 * legend and description, the selection listener, a tap selecting what lies under it, and the
 * legend drawn as one row (colour square and label) per item down the top-left corner. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {

    protected final Legend legend = new Legend();
    private final Description description = new Description();
    private int animationDurationMillis;
    protected OnChartValueSelectedListener selectionListener;

    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    protected Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** No animation here: the duration is only kept and the final chart is drawn at once. */
    public void animateY(int durationMillis) {
        this.animationDurationMillis = durationMillis;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Selects what lies at the tapped point and tells the listener. */
    protected abstract void selectAt(float x, float y);

    /** The legend's rows: how many, and each one's label (null: no row) and colour. */
    protected abstract int legendCount();

    protected abstract String legendLabel(int i);

    protected abstract int legendColor(int i);

    protected float legendWidth() {
        textPaint.setTextSize(dp(legend.getTextSize()));
        float widest = 0f;
        for (int i = 0; i < legendCount(); i++) {
            if (legendLabel(i) != null) {
                widest = Math.max(widest, textPaint.measureText(legendLabel(i)));
            }
        }
        float width = dp(6f) + dp(legend.getTextSize()) + dp(4f) + widest + dp(6f);
        return Math.min(width, getWidth() * 0.4f);
    }

    protected void drawLegend(Canvas canvas) {
        float textSize = dp(legend.getTextSize());
        float x = getPaddingLeft() + dp(6f);
        float y = getPaddingTop() + dp(6f);
        textPaint.setTextSize(textSize);
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < legendCount(); i++) {
            String label = legendLabel(i);
            if (label == null) {
                continue;
            }
            fillPaint.setColor(legendColor(i));
            canvas.drawRect(x, y, x + textSize, y + textSize, fillPaint);
            canvas.drawText(label, x + textSize + dp(4f), y + textSize - textPaint.descent() / 2f, textPaint);
            y += textSize + dp(6f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            selectAt(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
