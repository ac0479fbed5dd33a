package chartdata;

/**
 * One slice of a pie; its share of the ring is its value over the sum of all values.
 */
public class PieEntry {

    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
