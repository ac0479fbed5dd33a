/*
 * Draws nutrition entries as four smoothed line series on a LineChart, or hides and clears the
 * chart when the list is empty. attach stores the chart and sets up its axes, and it must be
 * called before render. render builds chart data on the Default dispatcher: one series each for
 * fat, total, protein and carbohydrate calories, all keyed to the same day indexes. The data is
 * then handed to the chart, and the visible-value limit is set afterwards on the Main dispatcher.
 */
package app.nutrition.chart

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import chartdata.ChartEntry
import chartdata.LineData
import com.talvitra.R
import com.talvitra.kchart.linechart.LineChart
import com.talvitra.kchart.linechart.LineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mellaren.derived.NutritionEntry

class NutritionSummaryChartImpl(
    private val context: Context
) : NutritionChartRenderer {

    /**
     * Set only by attach; calling render before attach throws because the property is lateinit.
     */
    private lateinit var lineChart: LineChart

    /**
     * lazyOf holds an already computed value, so this label and the lazyOf colors below are
     * resolved at construction, not on first access.
     */
    private val labelText by lazyOf(NutritionSummaryChartImpl::class.java.simpleName)

    override fun attach(chart: LineChart) {
        lineChart = chart
        configureAxes(chart)
    }

    override suspend fun render(values: List<NutritionEntry>) {
        // Empty input hides the chart with GONE and clears its data rather than drawing empty
        // series.
        if (values.isEmpty()) {
            hideChart(lineChart)
        } else {
            showChart(lineChart)
            toLineData(values).also { lineData -> updateData(lineChart, lineData) }
        }
    }

    private suspend fun updateData(
        chart: LineChart, lineData: LineData
    ) {
        // setData runs on Default, then the value-count limit is applied on Main; the two calls
        // run one after the other in this order.
        withContext(Dispatchers.Default) { chart.setData(lineData) }
        withContext(Dispatchers.Main) { chart.setMaxVisibleValueCount(maxEntryCount()) }
    }

    private suspend fun toLineData(values: List<NutritionEntry>): LineData = withContext(Dispatchers.Default) {
        // Dates are turned into x positions once and shared by all four series, so points of
        // different series line up by day.
        val entries = values.map(NutritionEntry::localDate)
        val days = dayIndexes(entries)
        // Series order is fat, total calories, protein, carbohydrates; each has its own color pair
        // and the same line style.
        val chartDataSets = listOf(
            buildWeightSeries(values, days),
            buildDefaultSeries(values, days),
            buildSecondarySeries(values, days),
            buildTertiarySeries(values, days)
        )
        val lineData = LineData(chartDataSets)
        // Turns off value labels for every data set in this LineData.
        lineData.setDrawValues(false)
        lineData
    }

    private fun buildDefaultSeries(
        entries: List<NutritionEntry>, entryIndexes: Iterable<Int>
    ): LineDataSet {
        // Total calories are drawn in the metric_mark color through applyWeightColors.
        val values = entries.map { it.caloriesTotal.value }.toEntries(entryIndexes)
        return applyWeightColors(LineDataSet(values, label).styleSeries())
    }

    private fun buildWeightSeries(
        entries: List<NutritionEntry>, entryIndexes: Iterable<Int>
    ): LineDataSet {
        // Fat calories are drawn in the metric_fat color through applyFatColors.
        val values = entries.map(NutritionEntry::fatsCalories).toEntries(entryIndexes)
        return applyFatColors(LineDataSet(values, label).styleSeries())
    }

    private fun buildSecondarySeries(
        entries: List<NutritionEntry>, entryIndexes: Iterable<Int>
    ): LineDataSet {
        val values = entries.map(NutritionEntry::proteinCalories).toEntries(entryIndexes)
        return applyPrimaryColors(LineDataSet(values, label).styleSeries())
    }

    private fun buildTertiarySeries(
        entries: List<NutritionEntry>, entryIndexes: Iterable<Int>
    ): LineDataSet {
        val values = entries.map(NutritionEntry::carbsCalories).toEntries(entryIndexes)
        return applySecondaryColors(LineDataSet(values, label).styleSeries())
    }

    private fun applyPrimaryColors(set: LineDataSet) = set.apply {
        setColor(primaryColor)
        setCircleColor(primaryColor)
    }

    /**
     * Shared style for every series: horizontal Bezier curves, line width 4 and circle radius 5,
     * with circle holes in the primary text color.
     */
    private fun LineDataSet.styleSeries() = apply {
        setMode(lineMode)
        setLineWidth(4f)
        setCircleRadius(5f)
        setCircleHoleColor(lineColor)
    }

    private fun applySecondaryColors(set: LineDataSet) = set.apply {
        setColor(secondaryColor)
        setCircleColor(secondaryColor)
    }

    private fun applyWeightColors(set: LineDataSet) = set.apply {
        setColor(weightColor)
        setCircleColor(weightColor)
    }

    private fun applyFatColors(set: LineDataSet) = set.apply {
        setColor(fatColor)
        setCircleColor(fatColor)
    }

    private val primaryColor by lazyOf(resolveColor(R.color.primaryColor))
    /**
     * A getter, so the color is looked up again on every access.
     */
    private val lineColor get() = resolveColor(R.color.primaryTextColor)
    private fun resolveColor(@ColorRes id: Int) = ContextCompat.getColor(context, id)
    /**
     * Every series gets the class's simple name as its label.
     */
    private val label get() = labelText
    private val secondaryColor by lazyOf(resolveColor(R.color.secondaryColor))
    private val weightColor by lazyOf(resolveColor(R.color.metric_mark))
    private val fatColor by lazyOf(resolveColor(R.color.metric_fat))

    private fun maxEntryCount() = 500

    /**
     * Keeps the x axis without grid lines, disables both y axes and adds 16 of extra bottom
     * offset.
     */
    private fun configureAxes(chart: LineChart) {
        chart.getXAxis().setDrawGridLines(false)
        chart.getAxisLeft().setEnabled(false)
        chart.getAxisRight().setEnabled(false)
        chart.setExtraBottomOffset(16f)
    }

    private fun showChart(chart: LineChart) {
        chart.apply {
            visibility = View.VISIBLE
        }
    }

    private fun hideChart(chart: LineChart) {
        chart.apply {
            visibility = View.GONE
            clear()
        }
    }

    /**
     * zip stops at the shorter input, so surplus values or indexes are dropped. For example,
     * indexes [0, 2, 5] with values [1200f, 900f] give entries (0, 1200) and (2, 900).
     */
    private fun List<Float>.toEntries(entryIndexes: Iterable<Int>) = mutableListOf<ChartEntry>().apply {
        entryIndexes.zip(this@toEntries).forEach {
            this += ChartEntry(it.first.toFloat(), it.second)
        }
    }

    companion object {
        private val lineMode = LineDataSet.Mode.HORIZONTAL_BEZIER
    }
}
