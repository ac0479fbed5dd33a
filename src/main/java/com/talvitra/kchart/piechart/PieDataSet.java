package com.talvitra.kchart.piechart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chartdata.PieEntry;

/**
 * The slices of a pie chart and their colours; slice i takes colour i, cycling when there are
 * fewer colours than slices.
 */
public class PieDataSet {

    private final List<PieEntry> entries;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private int valueTextColor = Color.BLACK;

    public PieDataSet(List<PieEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors.isEmpty() ? this.colors : new ArrayList<>(colors);
    }

    /** One colour for every slice. */
    public void setColor(int color) {
        this.colors = Collections.singletonList(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
