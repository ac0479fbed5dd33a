package com.talvitra.kchart.ratiochart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chartdata.PieData;

/**
 * What a ratio chart draws: rows whose parts are shares of the row's sum.
 */
public class RatioChartData {

    private final List<PieData> rows;
    private final List<Integer> colors;

    public RatioChartData(RatioChartDataBuilder builder) {
        this.rows = Collections.unmodifiableList(new ArrayList<>(builder.getRows()));
        this.colors = Collections.unmodifiableList(new ArrayList<>(builder.getColors()));
    }

    public List<PieData> getRows() {
        return rows;
    }

    public int getColor(int part) {
        return colors.get(part % colors.size());
    }

    /**
     * The shares of row [index]'s parts, each from 0 to 1; negative values count as 0, and a
     * row with nothing above 0 has all shares 0.
     */
    public float[] ratios(int index) {
        float[] values = rows.get(index).getValues();
        double total = 0.0;
        for (float value : values) total += Math.max(0f, value);
        float[] ratios = new float[values.length];
        if (total <= 0.0) return ratios;
        for (int i = 0; i < values.length; i++) ratios[i] = (float) (Math.max(0f, values[i]) / total);
        return ratios;
    }
}
