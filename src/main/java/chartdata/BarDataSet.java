/*
 * Holds a copied list of bars plus their style. formatValue picks the text drawn above each bar,
 * using the formatter when one is set.
 */
package chartdata;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The bars of a bar chart with their colour and the style of their value texts.
 */
public class BarDataSet {

    private final List<BarEntry> entries;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    /**
     * Null until setValueFormatter is called; until then formatValue falls back to one decimal.
     */
    private EntryValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries) {
        // Because of the copy, later changes to the caller's list don't reach the chart.
        this.entries = new ArrayList<>(entries);
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueFormatter(EntryValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The text drawn above [entry]: the formatter's, or the value with one decimal. */
    public String formatValue(BarEntry entry) {
        // The formatter also gets the entry, so it can read the object a BarEntry carries.
        if (valueFormatter != null) return valueFormatter.getFormattedValue(entry.getY(), entry);
        // The default locale sets the decimal mark: a bar of 12.34 reads "12.3" in English and
        // "12,3" in German.
        return String.format(Locale.getDefault(), "%.1f", entry.getY());
    }
}
