/*
 * Draws protein, fat and carbohydrate calories as a three-slice, rounded pie chart with a hole.
 * When no value is positive, it shows one full label-coloured placeholder slice instead. attach
 * must run before render: it stores the chart in a lateinit field and styles it, so rendering
 * earlier throws on that field. render builds the entries, wraps them in a data set and a PieData
 * with value drawing off, then updateChart swaps the data and animates.
 */
package app.nutrition.chart2

import android.content.Context
import androidx.core.content.ContextCompat
import chartdata.PieData
import chartdata.PieEntry
import com.talvitra.kchart.piechart.PieChart
import com.talvitra.kchart.piechart.PieDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.recipe.Recipe.Macros

class MacrosCaloriesChartImpl(
    private val context: Context,
) : NutritionChartRenderer {

    private lateinit var nutritionChart: PieChart
    /**
     * Guards the data swap so overlapping render calls assign one at a time.
     */
    private val mutex: Mutex by lazyOf(Mutex())
    /**
     * Duration handed to animate after each data swap.
     */
    private val delay = 500

    override fun attach(chart: PieChart) {
        nutritionChart = chart
        styleChart(nutritionChart)
    }

    private fun colorOf(id: Int) = kotlin.run { ContextCompat.getColor(context, id) }

    private fun styleChart(nutritionChart: PieChart) {
        nutritionChart.apply {
            holeRadius = 70f
            setDrawRoundedSlices(true)
            holeColor = holeColor()
        }
    }

    private fun sliceColors(): List<Int> = listOf(
        firstSliceColor(),
        secondSliceColor(),
        thirdSliceColor()
    )

    private fun holeColor() = 0

    override suspend fun render(values: Macros) {
        when {
            // hasValues is false only when no calorie value is above zero, e.g. 0/0/0 or -5/0/0,
            // which selects the placeholder.
            !hasValues(values) -> nutritionChart.updateChart(
                wrapDataSet(createLabelDataSet(placeholderSlices()))
            )

            else -> nutritionChart.updateChart(
                wrapDataSet(createColoredDataSet(toEntries(values)))
            )
        }
    }

    // A single full slice shown while there is nothing to chart
    private fun placeholderSlices(): List<PieEntry> = listOf(
        PieEntry(Float.MAX_VALUE)
    )

    private fun firstSliceColor(): Int = colorOf(2131099808)

    private fun secondSliceColor(): Int = colorOf(2131099729)

    private fun thirdSliceColor(): Int = colorOf(2131099727)

    private fun labelColor(): Int = colorOf(2131099800)

    private fun hasValues(values: Macros): Boolean = values.proteinCalories > 0f || values.fatsCalories > 0f || values.carbohydratesCalories > 0f

    private fun wrapDataSet(dataSet: PieDataSet): PieData = PieData(dataSet).apply { setDrawValues(false) }

    private fun createColoredDataSet(values: List<PieEntry>): PieDataSet = PieDataSet(values).applyColors()

    private fun createLabelDataSet(values: List<PieEntry>): PieDataSet = PieDataSet(values).applyLabelColor()

    /**
     * Entries follow the same order as sliceColors: protein, fats, carbohydrates.
     */
    private fun toEntries(values: Macros): List<PieEntry> = listOf(
        PieEntry(values.proteinCalories),
        PieEntry(values.fatsCalories),
        PieEntry(values.carbohydratesCalories)
    )

    private fun PieDataSet.applyColors(): PieDataSet = apply { this.setColors(sliceColors()) }

    private fun PieDataSet.applyLabelColor(): PieDataSet = apply { setColor(labelColor()) }

    private suspend fun PieChart.updateChart(data: PieData) {
        // The data is assigned on Dispatchers.Default while holding the mutex, so concurrent
        // renders never interleave their assignments.
        withContext(Dispatchers.Default) { mutex.withLock { this@updateChart.data = data } }
        // Animation starts on Main after the lock is released, so it is not serialized with the
        // swap.
        withContext(Dispatchers.Main) { animate(delay) }
    }

    private companion object
}
