/*
 * Turns the non-negative values of one pie data set into arcs of a stroked ring, each arc's angle
 * in proportion to its value's share of the sum. The hole is then filled over the middle. The ring
 * is drawn as thick arcs along a middle circle, so the stroke width alone sets its thickness.
 * phaseY scales every sweep, so an animation grows the ring clockwise from the top.
 */
package com.talvitra.kchart.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvitra.kchart.Chart;

import java.util.List;
import java.util.Locale;

import chartdata.PieData;
import chartdata.PieEntry;

/**
 * A ring split into slices by the entries' shares of their sum, drawn clockwise from the top,
 * around a hole of [getHoleRadius] percent of the radius.
 */
public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean drawRoundedSlices = false;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The hole's radius, in percent of the chart's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float holeRadius) {
        // Clamped to 0 through 100, so 150 becomes 100 and -5 becomes 0.
        this.holeRadius = Math.max(0f, Math.min(100f, holeRadius));
        postInvalidate();
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
        postInvalidate();
    }

    /** Rounds the ends of the slices. */
    public void setDrawRoundedSlices(boolean drawRoundedSlices) {
        this.drawRoundedSlices = drawRoundedSlices;
        postInvalidate();
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, PieData data) {
        PieDataSet set = data.getDataSet();
        if (set == null) return;
        List<PieEntry> entries = set.getEntries();
        double total = 0.0;
        for (PieEntry entry : entries) total += Math.max(0f, entry.getValue());
        // A sum of zero, which covers an empty set or only negative values, draws nothing and
        // keeps the division below from dividing by zero.
        if (total <= 0.0) return;

        // For content of 200 by 300 px and a 50 percent hole, the radius is 100, the hole 50 and
        // the ring width 50. The stroke centred on radius 75 then covers 50 to 100.
        float radius = Math.min(content.width(), content.height()) / 2f;
        float hole = radius * holeRadius / 100f;
        // The 1 dp floor keeps a thin ring visible when the hole takes the whole radius.
        float ringWidth = Math.max(radius - hole, dp(1f));
        float middle = radius - ringWidth / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        oval.set(cx - middle, cy - middle, cx + middle, cy + middle);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        // Round caps reach half the stroke width past each end of an arc.
        paint.setStrokeCap(drawRoundedSlices ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        // Canvas angles start at three o'clock and grow clockwise, so -90 is the top. Values of 1
        // and 3 sweep 90 and 270 degrees.
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = (float) (Math.max(0f, entries.get(i).getValue()) / total * 360.0) * phaseY;
            // Skipped slices still count toward index i for colour, so colours stay tied to entry
            // positions.
            if (sweep <= 0f) continue;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, false, paint);
            if (data.isDrawValues()) drawValue(canvas, entries.get(i), set, cx, cy, middle, start + sweep / 2f);
            start += sweep;
        }
        paint.setStrokeCap(Paint.Cap.BUTT);

        if (Color.alpha(holeColor) != 0 && hole > 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
    }

    private void drawValue(Canvas canvas, PieEntry entry, PieDataSet set,
                           float cx, float cy, float middle, float angle) {
        double radians = Math.toRadians(angle);
        textPaint.setTextSize(sp(10f));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Adding a third of the text size lowers the baseline so the text sits roughly centred on
        // the arc's middle.
        canvas.drawText(String.format(Locale.getDefault(), "%.0f", entry.getValue()),
                cx + (float) (Math.cos(radians) * middle),
                cy + (float) (Math.sin(radians) * middle) + textPaint.getTextSize() / 3f,
                textPaint);
    }
}
