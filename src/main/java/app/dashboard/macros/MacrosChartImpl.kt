/*
 * Draws MacrosCalories as a pie ring in a chart handed over by attach, which must run before
 * render. render picks one of three data sets. A single placeholder slice is used when carbs, fats
 * and protein are all zero or less. Primary colors are used for Selected entries, and a secondary
 * palette for every other case. updateChart sets the data on the Default dispatcher under a mutex,
 * then animates the chart on Main.
 */
package app.dashboard.macros

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import chartdata.PieData
import chartdata.PieEntry
import com.talvitra.kchart.piechart.PieChart
import com.talvitra.kchart.piechart.PieDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mellaren.derived.MacrosCalories
import mellaren.derived.NutritionEntry

/**
 * Implementation for rendering macros data in a [PieChart].
 *
 * @see MacrosChart
 */
class MacrosChartImpl(
    private val context: Context
) : MacrosChart {

    /**
     * Assigned only in attach. Calling render before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nutritionChart: PieChart

    /**
     * lazyOf wraps an already created Mutex. This one lock per instance serializes setData calls
     * from overlapping renders.
     */
    private val scope = lazyOf(Mutex())
    private val mutex get() = scope.value
    /**
     * Passed to animateChart on every update.
     */
    private val updateDelay get() = 500

    private fun getColor(@ColorRes color: Int) = ContextCompat.getColor(context, color)

    private fun getCarbsColor() = getColor(2131099727)

    private fun getFatColor() = getColor(2131099729)

    private fun getProteinColor() = getColor(2131099808)

    private fun getFiberColor() = getColor(2131099810)

    private fun getSugarColor() = getColor(2131100268)

    private fun getTotalColor() = getColor(2131100524)

    private fun getHoleColor() = Color.TRANSPARENT

    /**
     * Ordered to match toEntries, so the carbs, fat and protein slices take these colors in that
     * order.
     */
    private val primaryColors
        get() = listOf(
            getCarbsColor(),
            getFatColor(),
            getProteinColor(),
        )

    /**
     * Uses the same slice order as toEntries, but the first slice takes the total color instead of
     * the carbs color.
     */
    private val secondaryColors
        get() = listOf(
            getTotalColor(),
            getFatColor(),
            getFiberColor(),
        )

    /**
     * A lone slice fills the whole ring whatever its value, so the placeholder draws a full
     * circle.
     */
    private val emptyEntries get() = listOf(PieEntry(Float.MAX_VALUE))

    /**
     * Sets the data off the main thread under the lock, then animates the chart on the main thread.
     */
    private suspend fun updateChart(
        chart: PieChart,
        data: PieData,
    ) {
        // Only setData runs while the lock is held. The animation starts after this block returns.
        withContext(Dispatchers.Default) {
            mutex.withLock {
                chart.setData(data)
            }
        }
        withContext(Dispatchers.Main) {
            chart.animateChart(updateDelay)
        }
    }

    private fun configureChart(chart: PieChart) {
        chart.setHoleRadius(70f)
        chart.setDrawRoundedSlices(true)
        chart.setHoleColor(getHoleColor())
    }

    private fun applyPrimaryColors(dataSet: PieDataSet): PieDataSet {
        dataSet.setColors(this@MacrosChartImpl.primaryColors)
        return dataSet
    }

    private fun applyHoleColor(dataSet: PieDataSet): PieDataSet {
        // Gives every slice the single sugar color.
        dataSet.setColor(getSugarColor())
        return dataSet
    }

    private fun applySecondaryColors(dataSet: PieDataSet): PieDataSet {
        dataSet.setColors(this@MacrosChartImpl.secondaryColors)
        return dataSet
    }

    private fun createPrimaryDataSet(entries: List<PieEntry>): PieDataSet =
        PieDataSet(entries).let { applyPrimaryColors(it) }

    private fun createSecondaryDataSet(entries: List<PieEntry>): PieDataSet =
        PieDataSet(entries).let { applyHoleColor(it) }

    private fun createColoredDataSet(entries: List<PieEntry>): PieDataSet =
        PieDataSet(entries).let { applySecondaryColors(it) }

    /**
     * Returns true when any macro is positive. For example, carbs 0, fats 0, protein 12 counts as
     * data, while all zero or negative values fall through to the placeholder.
     */
    private fun MacrosCalories.hasData(): Boolean = when {
        carbsCalories > 0f -> true
        fatsCalories > 0f -> true
        proteinCalories > 0f -> true
        else -> false
    }

    private fun MacrosCalories.toEntries(): List<PieEntry> = listOf(
        PieEntry(carbsCalories),
        PieEntry(fatsCalories),
        PieEntry(proteinCalories)
    )

    private fun PieDataSet.toPieData(): PieData = PieData(this).apply {
        setDrawValues(false)
    }

    override fun attach(chart: PieChart) {
        nutritionChart = chart
        configureChart(chart)
    }

    override suspend fun render(values: MacrosCalories) {
        // The empty check comes first, so a Selected entry with no calories still shows the
        // placeholder.
        when {
            !values.hasData() -> updateChart(
                nutritionChart,
                createSecondaryDataSet(emptyEntries).toPieData()
            )
            values is NutritionEntry.Selected -> updateChart(
                nutritionChart,
                createPrimaryDataSet(values.toEntries()).toPieData()
            )
            else -> updateChart(
                nutritionChart,
                createColoredDataSet(values.toEntries()).toPieData()
            )
        }
    }
}
