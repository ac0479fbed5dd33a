package chartdata;

import com.talvitra.kchart.linechart.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a line chart draws: one or more lines, and whether their point values are written.
 */
public class LineData {

    private final List<LineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(List<LineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public LineData(LineDataSet dataSet) {
        this(Collections.singletonList(dataSet));
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }
}
