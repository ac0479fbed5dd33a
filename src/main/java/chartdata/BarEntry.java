package chartdata;

/**
 * One bar: its x position, its height and an optional object the value formatter may read.
 */
public class BarEntry extends ChartEntry {

    private final Object data;

    public BarEntry(float x, float y) {
        this(x, y, null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
