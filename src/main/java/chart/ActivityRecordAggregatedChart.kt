/*
 * Plots calories from activity summaries as a single line. render either clears the view for an
 * empty list, or builds the LineData on Dispatchers.Default and then sets and animates it on
 * Dispatchers.Main, where the view may be touched.
 */
package chart

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.summary.ActivitySummaryItem
import chartdata.ChartEntry
import chartdata.LineData
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import com.talvitra.kchart.linechart.LineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The calories burned over the chosen period: one point per day with activity, oldest first. No
 * days clear the chart. attachLineChart must run before render.
 */
class ActivityRecordAggregatedChart(private val context: Context) {

    /**
     * Filled by attachLineChart; render reads it and throws UninitializedPropertyAccessException
     * if it is called first.
     */
    private lateinit var lineChart: LineChart

    @ColorInt
    private val lineColor = ContextCompat.getColor(context, R.color.activity_record_aggregated_line)

    fun attachLineChart(chart: LineChart) {
        lineChart = chart
        chart.getXAxis().setDrawGridLines(false)
        // The left axis stays visible here, so calorie values can be read off it; only the right
        // axis is hidden.
        chart.getAxisRight().setEnabled(false)
        chart.setExtraBottomOffset(16f)
    }

    suspend fun render(days: List<ActivitySummaryItem>) {
        if (days.isEmpty()) {
            withContext(Dispatchers.Main) { lineChart.clear() }
            return
        }
        val lineData = withContext(Dispatchers.Default) { days.toLineData() }
        withContext(Dispatchers.Main) {
            lineChart.setData(lineData)
            lineChart.animateChart(ANIMATION_MILLIS)
        }
    }

    private fun List<ActivitySummaryItem>.toLineData(): LineData {
        // Sorting by localDate before numbering makes x the day's rank: 300 calories on the 3rd
        // and 450 on the 1st give the points (0, 450) and (1, 300).
        val entries = sortedBy { it.localDate }
            .mapIndexed { index, day -> ChartEntry(index.toFloat(), day.calories.value) }
        val dataSet = LineDataSet(entries, context.getString(R.string.activity_record_aggregated_chart_label)).apply {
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
