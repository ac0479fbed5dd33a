/*
 * Draws daily calorie values as a bar chart, with one bar per day labelled by that day's week-day
 * label. attach must run first: it stores the chart in a lateinit field and configures it once, so
 * render called earlier throws. render builds the label list and the bar data on
 * Dispatchers.Default, then animates on Dispatchers.Main. The x-axis formatter reads the shared
 * labels field, so the bar at index i shows labels[i].
 */
package lanviro

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import chartdata.BarData
import chartdata.BarDataSet
import chartdata.BarEntry
import com.talvitra.R
import com.talvitra.kchart.axis.XAxis
import com.talvitra.kchart.barchart.BarChart
import formatter.ValueFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.summary.DailyCalories

class LanviRoImpl(private val context: Context) : LanviRoRenderer {

    private lateinit var chart: BarChart
    /**
     * Replaced on each non-empty render and read by labelFor, so its order must match the entry
     * order of the current chart data.
     */
    private var labels: List<String> = emptyList()

    @ColorInt
    private val fillColor = getColor(R.color.colorPrimary)

    @ColorInt
    private val labelColor = getColor(R.color.on_surface_dim)

    override fun attach(chart: BarChart) {
        this.chart = chart
        configureChart(chart)
    }

    override suspend fun render(values: List<DailyCalories>) {
        // An empty list hides the chart and clears its data instead of drawing an empty axis.
        if (values.isEmpty()) {
            hideChart(chart)
            return
        }

        showChart(chart)

        // Labels and chart data are prepared off the main thread
        withContext(Dispatchers.Default) {
            labels = values.map { it.dayOfWeekLabel }
            chart.data = values.toEntries().toDataSet().toBarDataSet()
        }

        withContext(Dispatchers.Main) {
            // Animation runs on the main thread with the constant from getMaxValue.
            chart.animateChart(getMaxValue())
        }
    }

    /**
     * Each entry's x is its list position; the third day becomes x = 2f, which labelFor maps back
     * to labels[2].
     */
    private fun List<DailyCalories>.toEntries(): List<BarEntry> = mapIndexed { index, item ->
        BarEntry(index.toFloat(), item.calories.value.toFloat())
    }

    private fun List<BarEntry>.toDataSet(): BarDataSet = BarDataSet(this).styleDataSet()

    private fun BarDataSet.styleDataSet(): BarDataSet {
        // Per-bar values are not printed, and every bar uses the primary color.
        isDrawValues = false
        color = fillColor
        return this
    }

    private fun BarDataSet.toBarDataSet(): BarData = BarData(this).apply {
        setBarWidth(0.5f)
    }

    private fun configureChart(chart: BarChart) {
        chart.setFitBars(true)
        chart.axisLeft.setEnabled(false)
        chart.setExtraBottomOffset(16f)
        with(chart.xAxis) {
            setTextSize(14f)
            // Granularity 1 keeps axis labels on whole indices, so each bar gets at most one
            // label.
            setGranularity(1f)
            setTextColor(labelColor)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setValueFormatter(createValueFormatter())
        }
    }

    private fun createValueFormatter() = ValueFormatter { value: Float ->
        labelFor(value)
    }

    private fun labelFor(value: Float): String {
        val idx = value.toInt()
        // toInt truncates, so 1.7f reads labels[1]; a negative or past-the-end position gets an
        // empty label.
        return if (idx in labels.indices) labels[idx] else ""
    }

    private fun getMaxValue(): Int = 500

    private fun showChart(chart: BarChart) {
        chart.visibility = View.VISIBLE
    }

    private fun hideChart(chart: BarChart) {
        chart.visibility = View.GONE
        // Clearing drops the old data, so the next non-empty render starts fresh.
        chart.clear()
    }

    @ColorInt
    private fun getColor(@ColorRes colorResId: Int): Int = ContextCompat.getColor(context, colorResId)
}
