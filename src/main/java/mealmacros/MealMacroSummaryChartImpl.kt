package mealmacros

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
import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import com.talvitra.mealtype.MealType
import formatter.ValueFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mellaren.derived.MacrosCalories

/**
 * One bar per meal type, in the order breakfast, lunch, dinner, snack, each as long as the
 * protein, carbohydrate and fat calories of that meal together. Meal types missing from the map
 * get no bar. attach must run before render.
 */
class MealMacroSummaryChartImpl(private val context: Context) : MealMacroSummaryChart {

    private lateinit var chart: HorizontalBarChart
    private var labels: List<String> = emptyList()

    @ColorInt
    private val fillColor = getColor(R.color.kcal)

    @ColorInt
    private val labelColor = getColor(R.color.on_surface_dim)

    override fun attach(chart: HorizontalBarChart) {
        this.chart = chart
        chart.setFitBars(true)
        chart.axisLeft.setEnabled(false)
        with(chart.xAxis) {
            setGranularity(1f)
            setTextColor(labelColor)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setValueFormatter(ValueFormatter { value -> labelFor(value) })
        }
    }

    override suspend fun render(values: Map<MealType, MacrosCalories>) {
        // A day without meals hides and clears the chart instead of drawing an empty plot.
        if (values.isEmpty()) {
            chart.visibility = View.GONE
            chart.clear()
            return
        }
        chart.visibility = View.VISIBLE

        val meals = MealType.entries.filter { it in values }
        withContext(Dispatchers.Default) {
            // The bar at x = index takes labels[index] through the axis formatter.
            labels = meals.map(::labelOf)
            val entries = meals.mapIndexed { index, mealType ->
                BarEntry(index.toFloat(), values.getValue(mealType).totalCalories())
            }
            chart.data = BarData(
                BarDataSet(entries).apply {
                    color = fillColor
                    isDrawValues = true
                    valueTextColor = labelColor
                },
            ).apply { setBarWidth(0.6f) }
        }

        withContext(Dispatchers.Main) {
            chart.animateChart(ANIMATION_MILLIS)
        }
    }

    private fun MacrosCalories.totalCalories(): Float = proteinCalories + carbsCalories + fatsCalories

    private fun labelFor(value: Float): String {
        val index = value.toInt()
        return if (index in labels.indices) labels[index] else ""
    }

    private fun labelOf(mealType: MealType): String = context.getString(
        when (mealType) {
            MealType.BREAKFAST -> R.string.breakfast
            MealType.LUNCH -> R.string.lunch
            MealType.DINNER -> R.string.dinner
            MealType.SNACK -> R.string.snack
        },
    )

    @ColorInt
    private fun getColor(@ColorRes colorResId: Int): Int = ContextCompat.getColor(context, colorResId)

    private companion object {
        const val ANIMATION_MILLIS = 500
    }
}
