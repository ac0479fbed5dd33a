package chartdata;

import com.talvitra.kchart.piechart.PieDataSet;

/**
 * Either what a pie chart draws (a [PieDataSet], made with the first constructor), or one
 * stacked row of a ratio chart: its position [x] and the values its parts are split by.
 */
public class PieData {

    private final PieDataSet dataSet;
    private final float x;
    private final float[] values;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
        this.x = 0f;
        this.values = new float[0];
    }

    public PieData(float x, float[] values) {
        this.dataSet = null;
        this.x = x;
        this.values = values.clone();
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getX() {
        return x;
    }

    public float[] getValues() {
        return values.clone();
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }
}
