/*
 * Splits the content height evenly among the rows. Each row is filled from the left with one
 * rectangle per part, as wide as the part's ratio of the content width. The widths are scaled by
 * phaseY, so an animation grows every row rightward.
 */
package com.talvitra.kchart.ratiochart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvitra.kchart.Chart;

/**
 * Horizontal bars that fill the width, one per row from top to bottom, each split left to right
 * into parts as wide as their shares of the row.
 */
public class RatioChart extends Chart<RatioChartData> {

    private final RectF part = new RectF();

    public RatioChart(Context context) {
        super(context);
    }

    public RatioChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, RatioChartData data) {
        int rowCount = data.getRows().size();
        // With no rows nothing is drawn, and the row height below never divides by zero.
        if (rowCount == 0) return;
        float rowHeight = content.height() / rowCount;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < rowCount; row++) {
            float[] ratios = data.ratios(row);
            float left = content.left;
            float top = content.top + row * rowHeight;
            for (int i = 0; i < ratios.length; i++) {
                // Ratios of 0.2, 0.5 and 0.3 over 300 px give parts 60, 150 and 90 px wide.
                // Colours go by part index, so a skipped part leaves the next part on its own
                // colour.
                float width = ratios[i] * content.width() * phaseY;
                if (width <= 0f) continue;
                part.set(left, top, left + width, top + rowHeight);
                paint.setColor(data.getColor(i));
                canvas.drawRect(part, paint);
                left += width;
            }
        }
    }
}
