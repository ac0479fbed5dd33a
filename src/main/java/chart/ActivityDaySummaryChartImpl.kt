/*
 * Turns stored Fitbit day summaries into one steps line. render builds the LineData on
 * Dispatchers.Default, then sets and animates it on Dispatchers.Main, where view calls belong.
 * bind keeps the view in a lateinit field that render reads.
 */
package chart

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.auth.model.ActivityDaySummary
import chartdata.ChartEntry
import chartdata.LineData
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import com.talvitra.kchart.linechart.LineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One point per day, oldest first, at the height of that day's steps. No days clear the chart.
 * bind must run before render.
 */
class ActivityDaySummaryChartImpl(private val context: Context) : ActivityDaySummaryChart {

    /**
     * Set only by bind; calling render before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var lineChart: LineChart

    /**
     * Resolved once, when the object is built, and used for both the line and its points.
     */
    @ColorInt
    private val lineColor = ContextCompat.getColor(context, R.color.primaryColor)

    override fun bind(chart: LineChart) {
        lineChart = chart
        chart.getXAxis().setDrawGridLines(false)
        // Only the x axis stays, without grid lines; both y axes are hidden.
        chart.getAxisLeft().setEnabled(false)
        chart.getAxisRight().setEnabled(false)
        chart.setExtraBottomOffset(16f)
    }

    override suspend fun render(values: List<ActivityDaySummary>) {
        if (values.isEmpty()) {
            withContext(Dispatchers.Main) { lineChart.clear() }
            return
        }
        val lineData = withContext(Dispatchers.Default) { values.toLineData() }
        withContext(Dispatchers.Main) {
            lineChart.setData(lineData)
            lineChart.animateChart(ANIMATION_MILLIS)
        }
    }

    private fun List<ActivityDaySummary>.toLineData(): LineData {
        // x is the position after sorting, not the date, so missing days close up: readings for
        // the 1st, 2nd and 5th sit at x 0, 1 and 2.
        val entries = sortedBy { it.localDate }
            .mapIndexed { index, day -> ChartEntry(index.toFloat(), day.steps.value) }
        val dataSet = LineDataSet(entries, context.getString(R.string.activity_day_summary_chart_label)).apply {
            setColor(lineColor)
            setCircleColor(lineColor)
            setLineWidth(3f)
            setCircleRadius(4f)
            setMode(LineDataSet.Mode.LINEAR)
        }
        return LineData(dataSet).apply { setDrawValues(false) }
    }

    private companion object {
        const val ANIMATION_MILLIS = 500
    }
}
