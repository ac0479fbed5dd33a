/*
 * Lays out an x/y chart inside the content rectangle that drawData receives. Subclasses supply the
 * data range and draw their own values. This class first trims space for the x-axis labels and for
 * the left and right y-axis label columns, then builds a Plot that maps data values to pixels of
 * the area left over. It then draws the x grid lines and labels, both y label pairs and finally
 * the values. Each drawing helper sets size, color and alignment on the shared paint objects
 * itself, so helpers do not depend on one another's paint state.
 */
package com.talvitra.kchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talvitra.kchart.axis.AxisBase;
import com.talvitra.kchart.axis.XAxis;
import com.talvitra.kchart.axis.YAxis;

/**
 * A chart on x/y axes: maps data values into the content area and draws the axis labels.
 */
public abstract class BarLineChart<T> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarLineChart(Context context) {
        super(context);
    }

    public BarLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The range shown: x from [minX] to [maxX], y from [minY] to [maxY]. */
    protected static final class Range {
        public final float minX;
        public final float maxX;
        public final float minY;
        public final float maxY;

        public Range(float minX, float maxX, float minY, float maxY) {
            this.minX = minX;
            // A zero-width range is widened by one unit so Plot never divides by zero; minX = maxX
            // = 3 becomes 3 to 4.
            this.maxX = maxX == minX ? minX + 1f : maxX;
            this.minY = minY;
            this.maxY = maxY == minY ? minY + 1f : maxY;
        }
    }

    /** The data's range, or null when there is nothing to draw. */
    protected abstract Range range(T data);

    /** Draws the data, mapped by [plot], into [area]. */
    protected abstract void drawValues(Canvas canvas, Plot plot, T data);

    /** Maps data values to pixels of the plot area. */
    protected static final class Plot {
        public final RectF area;
        final Range range;

        public Plot(RectF area, Range range) {
            this.area = area;
            this.range = range;
        }

        public float x(float value) {
            // Linear map where minX lands on area.left and maxX on area.right; with range 0 to 10
            // and an area from 0 to 200 pixels, 5 maps to 100.
            return area.left + (value - range.minX) / (range.maxX - range.minX) * area.width();
        }

        public float y(float value) {
            // Measured up from area.bottom because canvas y grows downward, so larger values sit
            // higher.
            return area.bottom - (value - range.minY) / (range.maxY - range.minY) * area.height();
        }

        /** The width in pixels of [units] along x. */
        public float width(float units) {
            return units / (range.maxX - range.minX) * area.width();
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, T data) {
        Range range = range(data);
        if (range == null) return;
        RectF area = new RectF(content);
        float labelHeight = labelHeight(xAxis);
        // The x label band is taken from the bottom or the top edge, matching the axis position.
        if (xAxis.shouldDrawLabels()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) area.bottom -= labelHeight;
            else area.top += labelHeight;
        }
        // The labels are formatted before the plot exists because their measured widths decide the
        // plot's left and right edges.
        String[] leftLabels = yLabels(axisLeft, range);
        String[] rightLabels = yLabels(axisRight, range);
        area.left += labelWidth(axisLeft, leftLabels);
        area.right -= labelWidth(axisRight, rightLabels);
        // Stops when the labels leave no positive room, which also keeps Plot's pixel spans
        // meaningful.
        if (area.width() <= 0f || area.height() <= 0f) return;
        Plot plot = new Plot(area, range);
        drawXAxis(canvas, plot, content);
        drawYLabels(canvas, plot, axisLeft, leftLabels, Paint.Align.RIGHT, area.left - dp(4f));
        drawYLabels(canvas, plot, axisRight, rightLabels, Paint.Align.LEFT, area.right + dp(4f));
        drawValues(canvas, plot, data);
    }

    private float labelHeight(AxisBase axis) {
        textPaint.setTextSize(sp(axis.getTextSize()));
        return textPaint.getFontSpacing() + dp(4f);
    }

    private String[] yLabels(YAxis axis, Range range) {
        if (!axis.shouldDrawLabels()) return new String[0];
        return new String[]{axis.getFormattedLabel(range.minY), axis.getFormattedLabel(range.maxY)};
    }

    private float labelWidth(YAxis axis, String[] labels) {
        textPaint.setTextSize(sp(axis.getTextSize()));
        float width = 0f;
        for (String label : labels) width = Math.max(width, textPaint.measureText(label));
        // The 8dp padding is added only when there are labels; 4dp of it becomes the gap between
        // label and plot in drawData.
        return labels.length == 0 ? 0f : width + dp(8f);
    }

    private void drawYLabels(Canvas canvas, Plot plot, YAxis axis, String[] labels,
                             Paint.Align align, float x) {
        if (labels.length == 0) return;
        textPaint.setTextSize(sp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        // The min label's baseline sits on the plot's bottom edge.
        canvas.drawText(labels[0], x, plot.y(plot.range.minY), textPaint);
        // The max label is shifted down by one text size so that it renders inside the plot, below
        // the top edge.
        canvas.drawText(labels[1], x, plot.y(plot.range.maxY) + textPaint.getTextSize(), textPaint);
    }

    /** Grid lines and labels at every granularity step within the x range, widened until steps are at least a pixel apart. */
    private void drawXAxis(Canvas canvas, Plot plot, RectF content) {
        if (!xAxis.isEnabled()) return;
        float step = xAxis.getGranularity() > 0f ? xAxis.getGranularity() : 1f;
        while (plot.width(step) < 1f) step *= 2f;
        // The first multiple of step at or above minX; with minX 2.5 and step 1 this gives 3.
        double first = Math.ceil((double) plot.range.minX / step) * step;
        textPaint.setTextSize(sp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(xAxis.getTextColor());
        paint.setAlpha(60);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // Bottom labels sit 2dp above the content edge; top labels sit one text size below it.
        float labelY = bottom ? content.bottom - dp(2f) : content.top + textPaint.getTextSize();
        // Each tick is computed from first in double precision instead of by repeated addition, so
        // rounding error does not accumulate across ticks.
        for (long i = 0; first + i * (double) step <= plot.range.maxX; i++) {
            float value = (float) (first + i * (double) step);
            float x = plot.x(value);
            if (xAxis.isDrawGridLines()) canvas.drawLine(x, plot.area.top, x, plot.area.bottom, paint);
            if (xAxis.isDrawLabels()) {
                // Labels at the edges are pushed inwards so that they are not cut off.
                String label = xAxis.getFormattedLabel(value);
                float half = textPaint.measureText(label) / 2f;
                float labelX = Math.max(content.left + half, Math.min(content.right - half, x));
                canvas.drawText(label, labelX, labelY, textPaint);
            }
        }
        // Restores full alpha because paint is shared with the other drawing code.
        paint.setAlpha(255);
    }
}
