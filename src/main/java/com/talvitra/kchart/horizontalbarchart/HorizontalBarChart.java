package com.talvitra.kchart.horizontalbarchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvitra.kchart.barchart.BarChart;

import chartdata.BarData;
import chartdata.BarDataSet;
import chartdata.BarEntry;

/**
 * A bar chart turned on its side: entries are stacked from top to bottom by their x position
 * and their bars grow from the left edge to the right.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, BarData data) {
        Range range = range(data);
        if (range == null) return;
        BarDataSet set = data.getDataSet();
        // x runs down the view, y across it; a plot over the swapped area maps both.
        RectF swapped = new RectF(0f, 0f, content.height(), content.width());
        Plot plot = new Plot(swapped, range);
        float half = plot.width(data.getBarWidth()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getColor());
        boolean drawTexts = set.isDrawValues() && valuesFit(set.getEntries().size());
        textPaint.setTextSize(sp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (BarEntry entry : set.getEntries()) {
            float centre = content.top + plot.x(entry.getX());
            float zero = content.left + (content.width() - plot.y(0f));
            float end = zero + ((content.left + content.width() - plot.y(entry.getY())) - zero) * phaseY;
            canvas.drawRect(new RectF(Math.min(zero, end), centre - half, Math.max(zero, end), centre + half), paint);
            if (drawTexts) canvas.drawText(set.formatValue(entry), end + dp(2f),
                    centre + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
