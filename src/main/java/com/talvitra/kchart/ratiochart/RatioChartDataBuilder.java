package com.talvitra.kchart.ratiochart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chartdata.PieData;

/**
 * Collects the rows of a ratio chart and the colours of their parts.
 */
public class RatioChartDataBuilder {

    private final List<PieData> rows;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);

    public RatioChartDataBuilder(List<PieData> rows) {
        this.rows = new ArrayList<>(rows);
    }

    /** Part i of each row takes colour i, cycling when there are fewer colours than parts. */
    public RatioChartDataBuilder setColors(List<Integer> colors) {
        if (!colors.isEmpty()) this.colors = new ArrayList<>(colors);
        return this;
    }

    List<PieData> getRows() {
        return rows;
    }

    List<Integer> getColors() {
        return colors;
    }
}
