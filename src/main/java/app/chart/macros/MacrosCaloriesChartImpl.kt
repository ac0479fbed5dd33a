/*
 * Draws a food item's carbohydrate, fat and protein calories as a donut chart. attach stores the
 * chart and styles it, and it has to be called before render. render builds either three coloured
 * slices or a single placeholder slice when no macro is positive. It wraps that data set with
 * values hidden and passes it to update. update sets the chart data under a mutex on a background
 * dispatcher, then animates on the main thread.
 */
package app.chart.macros

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.food.FoodItem
import chartdata.PieData
import chartdata.PieEntry
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import com.talvitra.kchart.piechart.PieDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MacrosCaloriesChartImpl(
    private val context: Context
) : MacrosChartRenderer {

    /**
     * Assigned only by attach; reading it in render before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nutritionChart: PieChart

    /**
     * Already-initialized Lazy holding the one Mutex that the mutex getter returns.
     */
    private val scope = lazyOf(Mutex())

    private companion object {
        const val UPDATE_DELAY_MS = 500
        const val INNER_RADIUS_PERCENT = 70f
    }

    private val colorCarbs: Int
        @ColorInt get() = ContextCompat.getColor(context, R.color.carbs)

    private val colorFat: Int
        @ColorInt get() = ContextCompat.getColor(context, R.color.fat)

    private val colorProtein: Int
        @ColorInt get() = ContextCompat.getColor(context, R.color.protein)

    private val transparent: Int
        @ColorInt get() = Color.TRANSPARENT

    /**
     * Order carbs, fat, protein matches the entry order from toEntries, so each slice gets its
     * macro's colour; colours are re-read from resources on every access.
     */
    private val colors: List<Int>
        @ColorInt get() = listOf(
            colorCarbs,
            colorFat,
            colorProtein
        )

    private val mutex: Mutex
        get() = scope.value

    private fun configureChart(chart: PieChart) {
        chart.apply {
            setHoleRadius(INNER_RADIUS_PERCENT)
            setDrawRoundedSlices(true)
            setHoleColor(transparent)
        }
    }

    override fun attach(chart: PieChart) {
        this.nutritionChart = chart
        configureChart(chart)
    }

    /**
     * Returns true if at least one calorie value is above zero; all zero or negative values take
     * the placeholder path in render.
     */
    private fun hasValues(values: FoodItem.Macros): Boolean {
        if (values.carbohydratesCalories > 0) return true
        if (values.fatsCalories > 0) return true
        if (values.proteinCalories > 0) return true
        return false
    }

    /**
     * Creates [PieDataSet] based on [List] of [PieEntry] and applies [colors].
     */
    private fun createDataSet(
        entries: List<PieEntry>,
        colors: List<Int>
    ): PieDataSet {
        return applyColors(PieDataSet(entries), colors)
    }

    /** Applies [colors] to [dataset] and returns it. */
    private fun applyColors(
        dataset: PieDataSet,
        colors: List<Int>
    ): PieDataSet {
        dataset.colors = colors
        return dataset
    }

    /**
     * Used only for the placeholder data set, which gets no slice colours, only the protein colour
     * for value text.
     */
    private fun applyLabelColor(
        dataset: PieDataSet,
    ): PieDataSet {
        dataset.setValueTextColor(colorProtein)
        return dataset
    }

    /**
     * The mutex serializes data assignment when several render calls overlap; animation for
     * UPDATE_DELAY_MS waits until after the assignment.
     */
    private suspend fun update(chart: PieChart, data: PieData) {
        withContext(Dispatchers.Default) {
            mutex.withLock {
                chart.data = data
            }
        }
        // Animate on the main thread.
        withContext(Dispatchers.Main) {
            chart.animate(UPDATE_DELAY_MS)
        }
    }

    private fun createEmptyDataSet(entries: List<PieEntry>): PieDataSet {
        return applyLabelColor(PieDataSet(entries))
    }

    private fun wrapDataSet(dataSet: PieDataSet): PieData {
        return PieData(dataSet).apply {
            setDrawValues(false)
        }
    }

    /**
     * One entry only, so it makes up the entire ring and an empty meal still draws a full circle.
     */
    private val emptyEntries: List<PieEntry>
        get() = listOf(
            PieEntry(Float.MAX_VALUE)
        )

    private fun toEntries(values: FoodItem.Macros): List<PieEntry> {
        return listOf(
            PieEntry(values.carbohydratesCalories),
            PieEntry(values.fatsCalories),
            PieEntry(values.proteinCalories)
        )
    }

    /**
     * For example, 0/0/0 calories gives the placeholder, while 200/90/0 gives three entries with a
     * zero-sized protein slice.
     */
    override suspend fun render(values: FoodItem.Macros) {
        val dataSet: PieDataSet
        if (!hasValues(values)) {
            dataSet = createEmptyDataSet(emptyEntries)
        } else {
            val entries = toEntries(values)
            dataSet = createDataSet(entries, colors)
        }

        val data = wrapDataSet(dataSet)

        update(nutritionChart, data)
    }

}
