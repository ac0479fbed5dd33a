/*
 * Holds one line's points and label together with its drawing settings, each keeping its default
 * until its setter is called. The line width and circle radius are in dp. The entries are copied
 * into a new list when the set is built, and getEntries hands out that list itself, so changes
 * made through it show in later draws.
 */
package com.talvitra.kchart.linechart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import chartdata.ChartEntry;

/**
 * One line of a line chart: its points, its label and how the line and its point circles look.
 */
public class LineDataSet {

    /** How the points are joined. */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<ChartEntry> entries;
    private final String label;
    /**
     * The line and its circles start with the same colour.
     */
    private int color = Color.rgb(140, 234, 255);
    private Mode mode = Mode.LINEAR;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private float lineWidth = 1f;
    /**
     * LineChart also uses this radius to shrink the plot area and to lift value texts above the
     * points.
     */
    private float circleRadius = 4f;

    public LineDataSet(List<ChartEntry> entries, String label) {
        // A copy, so later changes to the caller's list do not reach this set.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public List<ChartEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleHoleColor(int circleHoleColor) {
        this.circleHoleColor = circleHoleColor;
    }

    /** Line width, in dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Radius of the point circles, in dp. */
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }
}
