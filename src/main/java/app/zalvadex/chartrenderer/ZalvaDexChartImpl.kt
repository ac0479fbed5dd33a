/*
 * Renders a list of body weights as a styled line chart. attach must run before render, because it
 * fills the lateinit chart field and sets up the axes. render hides and clears the chart for an
 * empty list. Otherwise it shows the chart, builds indexed entries, a styled data set and line
 * data on a background dispatcher, and then animates on the main thread. Colors are read from
 * resources on every access.
 */
package app.zalvadex.chartrenderer

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import chartdata.ChartEntry
import chartdata.LineData
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.kchart.linechart.LineChart
import com.talvitra.kchart.linechart.LineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ZalvaDexChartImpl(
    private val context: Context
) : WeightChartRenderer {

    /**
     * Set only by attach; if render reads it first, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lineChart: LineChart

    /**
     * The class's simple name, used as the data set label.
     */
    private val title by lazyOf(
        ZalvaDexChartImpl::class.java.simpleName
    )

    override fun attach(chart: LineChart) {
        lineChart = chart
        configureAxes(chart)
    }

    override suspend fun render(weights: List<BodyWeight>) {
        // An empty list returns early, so nothing is built or animated.
        if (weights.isEmpty()) {
            hideChart(lineChart)
            return
        }

        showChart(lineChart)

        fun convertWeights(weights: List<BodyWeight>): List<ChartEntry> {
            // The x value is the list position, not a date, so three weights plot at x = 0, 1 and
            // 2.
            return weights.mapIndexed { idx, bodyWeight ->
                ChartEntry(idx.toFloat(), bodyWeight.weight.value)
            }
        }

        fun styleDataSet(set: LineDataSet): LineDataSet {
            set.color = secondaryColor
            set.mode = lineMode
            set.setCircleColor(secondaryColor)
            set.lineWidth = 4f
            set.circleRadius = 5f
            // The line and circle outline use the secondary color, and the circle hole uses the
            // primary color.
            set.setCircleHoleColor(primaryColor)
            return set
        }

        fun buildDataSet(points: List<ChartEntry>): LineDataSet {
            val set = LineDataSet(points, title)

            return styleDataSet(set)
        }

        fun createFormatter(set: LineDataSet): LineData {
            return LineData(set).apply {
                // Do not draw values.
                setDrawValues(false)
            }
        }

        // The data is built off the main thread; the animation runs on the main thread.
        withContext(Dispatchers.Default) {
            // The list flows through convertWeights, then buildDataSet, then createFormatter.
            val periodGoalData = weights.run(::convertWeights).run(::buildDataSet).run(::createFormatter)
            lineChart.setData(periodGoalData)
        }

        withContext(Dispatchers.Main) {
            // Passes maxPoints, which is 500, to animateX.
            lineChart.animateX(maxPoints)
        }
    }

    // region Color Providing
    private val primaryColor: Int
        get() = getColor(R.color.arcProgressColor)

    private val secondaryColor: Int
        get() = getColor(R.color.barGoalColor)

    private fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }
    // endregion Color Providing

    private companion object {
        // region Configurations
        private val maxPoints: Int
            get() = 500

        /**
         * HORIZONTAL_BEZIER draws the line as smoothed curves between points.
         */
        private val lineMode = LineDataSet.Mode.HORIZONTAL_BEZIER
        // endregion Configurations

        // region Helper
        private inline fun configureAxes(chart: LineChart) {
            chart.xAxis.setDrawGridLines(false)
            chart.axisLeft.setDrawLabels(false)
            chart.axisRight.setDrawLabels(false)
            chart.setExtraBottomOffset(16f)
        }

        private inline fun showChart(chart: LineChart) {
            chart.visibility = View.VISIBLE
        }

        private inline fun hideChart(chart: LineChart) {
            chart.visibility = View.GONE
            // Besides hiding the chart, this removes its data, so a later render sets fresh data.
            chart.clear()
        }
        // endregion Helper

    }
}
