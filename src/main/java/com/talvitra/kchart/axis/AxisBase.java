package com.talvitra.kchart.axis;

import android.graphics.Color;

import java.util.Locale;

import formatter.ValueFormatter;

/**
 * What an axis shows: whether it is drawn at all, its labels and its grid lines.
 */
public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private float granularity = 1f;
    private ValueFormatter valueFormatter;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawLabels() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Label text size, in sp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The smallest step between two labels. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label at [value]: the formatter's, or the value without decimals. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return String.format(Locale.getDefault(), "%.0f", value);
    }

    /** Whether labels are to be drawn: the axis is enabled and its labels are on. */
    public boolean shouldDrawLabels() {
        return enabled && drawLabels;
    }
}
