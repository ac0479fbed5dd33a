package chartdata;

/**
 * Turns a bar's value into the text drawn above it.
 */
public interface EntryValueFormatter {

    String getFormattedValue(float value, BarEntry entry);
}
