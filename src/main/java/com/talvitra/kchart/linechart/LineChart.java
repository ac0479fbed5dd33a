/*
 * Draws one line per data set through its points, with a ringed circle on each point and optional
 * value texts. range spans every entry of every set and gives null when no set has an entry.
 * drawValues shrinks the plot area by the largest circle radius. Then, for each set, it draws only
 * the leading share of the entries that phaseX allows, while y lifts each point up from the area's
 * bottom edge by phaseY. One Path and the shared paints serve every set, so each drawing step sets
 * the paint state it needs.
 */
package com.talvitra.kchart.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.talvitra.kchart.BarLineChart;

import java.util.List;
import java.util.Locale;

import chartdata.ChartEntry;
import chartdata.LineData;

/**
 * Lines through the points of each data set, with a circle on every point.
 */
public class LineChart extends BarLineChart<LineData> {

    /**
     * Reset and refilled for each set's line, so it carries nothing from one draw to the next.
     */
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Range range(LineData data) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (ChartEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX == Float.MAX_VALUE) return null;
        return new Range(minX, maxX, minY, maxY);
    }

    @Override
    protected void drawValues(Canvas canvas, Plot plot, LineData data) {
        // Room for the circles at the edges: the plot area shrinks by the largest radius.
        float inset = 0f;
        for (LineDataSet set : data.getDataSets()) inset = Math.max(inset, dp(set.getCircleRadius()));
        plot.area.inset(inset, inset);
        for (LineDataSet set : data.getDataSets()) {
            List<ChartEntry> entries = set.getEntries();
            // Ten entries at phaseX 0.34 give round(3.4) = 3 points, and at phaseX 0 the floor of
            // 1 still shows the first point. For an empty set, the min on the next lines cuts that
            // 1 back to 0.
            int visible = Math.max(1, Math.round(entries.size() * phaseX));
            drawLine(canvas, plot, set, entries.subList(0, Math.min(visible, entries.size())));
            drawCircles(canvas, plot, set, entries.subList(0, Math.min(visible, entries.size())));
            // The text check uses the chart data's own flag and the full entry count, not the
            // number of points shown so far.
            if (data.isDrawValues() && valuesFit(entries.size())) drawTexts(canvas, plot, set);
        }
    }

    private float y(Plot plot, ChartEntry entry) {
        // At phaseY 0 every point lies on the area's bottom edge, and at 1 each point sits at its
        // plotted height.
        float zero = plot.area.bottom;
        return zero + (plot.y(entry.getY()) - zero) * phaseY;
    }

    private void drawLine(Canvas canvas, Plot plot, LineDataSet set, List<ChartEntry> entries) {
        if (entries.isEmpty()) return;
        path.reset();
        ChartEntry first = entries.get(0);
        path.moveTo(plot.x(first.getX()), y(plot, first));
        for (int i = 1; i < entries.size(); i++) {
            ChartEntry previous = entries.get(i - 1);
            ChartEntry entry = entries.get(i);
            float x = plot.x(entry.getX());
            float y = y(plot, entry);
            // Both control points sit at the x midway between the two points, one at each point's
            // height, so the curve leaves and meets every point level. Going from x 100 to x 200,
            // both controls are at x 150.
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float previousX = plot.x(previous.getX());
                float middle = previousX + (x - previousX) / 2f;
                path.cubicTo(middle, y(plot, previous), middle, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // The paint is set only after the path is built, because drawCircles and drawTexts change
        // the same shared paint.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
    }

    private void drawCircles(Canvas canvas, Plot plot, LineDataSet set, List<ChartEntry> entries) {
        float radius = dp(set.getCircleRadius());
        paint.setStyle(Paint.Style.FILL);
        for (ChartEntry entry : entries) {
            float x = plot.x(entry.getX());
            float y = y(plot, entry);
            // The colour is set twice for each point: first a full circle in the circle colour,
            // then a half-radius circle in the hole colour over it.
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(x, y, radius / 2f, paint);
        }
    }

    private void drawTexts(Canvas canvas, Plot plot, LineDataSet set) {
        textPaint.setTextSize(sp(9f));
        textPaint.setColor(set.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        List<ChartEntry> entries = set.getEntries();
        int visible = Math.min(Math.max(1, Math.round(entries.size() * phaseX)), entries.size());
        for (ChartEntry entry : entries.subList(0, visible)) {
            // Values show one decimal in the default locale, placed 2 dp above the top of the
            // point's circle.
            canvas.drawText(String.format(Locale.getDefault(), "%.1f", entry.getY()),
                    plot.x(entry.getX()), y(plot, entry) - dp(set.getCircleRadius() + 2f), textPaint);
        }
    }
}
