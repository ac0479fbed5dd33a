package chartdata;

/**
 * One point of a chart: its position on the x axis and its value on the y axis.
 */
public class ChartEntry {

    private final float x;
    private final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
