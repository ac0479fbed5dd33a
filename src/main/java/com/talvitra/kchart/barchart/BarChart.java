/*
 * Works out the x and y range of one set of bars and paints each bar as a filled rectangle between
 * the zero line and its value, with an optional value text at its end. The y range always takes in
 * zero, so every bar's base lies inside the plot. The x range is padded by half a bar width or by
 * half a unit. Bar heights are scaled by phaseY, so an animation grows them out of the zero line.
 */
package com.talvitra.kchart.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvitra.kchart.BarLineChart;

import java.util.List;

import chartdata.BarData;
import chartdata.BarDataSet;
import chartdata.BarEntry;

/**
 * Vertical bars, one per entry, standing on zero at their x positions.
 */
public class BarChart extends BarLineChart<BarData> {

    /**
     * Picks the x padding used by range: half the bar width when set, 0.5 otherwise.
     */
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** When set, the x range ends exactly at the outer edges of the first and last bars. */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        postInvalidate();
    }

    /** Above this many bars, value texts are not drawn. */
    public void setMaxVisibleCount(int count) {
        setMaxVisibleValueCount(count);
    }

    @Override
    protected Range range(BarData data) {
        List<BarEntry> entries = data.getDataSet().getEntries();
        if (entries.isEmpty()) return null;
        // minY and maxY start at 0 rather than at the extremes, so zero always lies in the y
        // range: values 3 and 7 give 0 to 7, and values -2 and 7 give -2 to 7.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (BarEntry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            minY = Math.min(minY, entry.getY());
            maxY = Math.max(maxY, entry.getY());
        }
        // With entries at x 0 to 4 and a bar width of 0.8, fitBars gives -0.4 to 4.4, and
        // otherwise the range is -0.5 to 4.5.
        float margin = fitBars ? data.getBarWidth() / 2f : 0.5f;
        return new Range(minX - margin, maxX + margin, minY, maxY);
    }

    @Override
    protected void drawValues(Canvas canvas, Plot plot, BarData data) {
        BarDataSet set = data.getDataSet();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        float half = plot.width(data.getBarWidth()) / 2f;
        boolean drawTexts = set.isDrawValues() && valuesFit(set.getEntries().size());
        textPaint.setTextSize(sp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : set.getEntries()) {
            float x = plot.x(entry.getX());
            float zero = plot.y(0f);
            // Moves the bar's end from the zero line toward its value by phaseY, so at 0.5 a bar
            // is drawn half as tall.
            float top = zero + (plot.y(entry.getY()) - zero) * phaseY;
            // Min and max keep the rectangle well ordered on whichever side of the zero line the
            // end falls, as it does for negative values.
            canvas.drawRect(new RectF(x - half, Math.min(top, zero), x + half, Math.max(top, zero)), paint);
            if (drawTexts) canvas.drawText(set.formatValue(entry), x, top - dp(2f), textPaint);
        }
    }
}
