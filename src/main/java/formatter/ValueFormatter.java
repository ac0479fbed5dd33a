package formatter;

/**
 * Turns an axis position into the label drawn at it.
 */
public interface ValueFormatter {

    /** Returns the label for the axis position [value]. */
    String getFormattedValue(float value);
}
