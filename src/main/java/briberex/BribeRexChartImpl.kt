package briberex

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.nutrition.aggregated.AggregatedBribeRex
import chart.ChartSet
import chart.NutritionLimitViewMvc
import chartdata.PieData
import chartdata.PieEntry
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import com.talvitra.kchart.piechart.PieDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills each ring of the daily goal card by how much of its goal was eaten: the eaten part in the
 * nutrient's colour, the part still left in the placeholder colour. Eating more than the goal
 * fills the whole ring; a goal of zero or less shows the empty ring.
 */
class BribeRexChartImpl(
    private val context: Context,
) : NutritionLimitViewMvc {

    private lateinit var charts: ChartSet

    private companion object {
        const val HOLE_RADIUS_PERCENT = 80f
        const val ANIMATION_MILLIS = 500
    }

    override fun attach(chart: ChartSet) {
        charts = chart
        listOf(chart.caloriesChart, chart.proteinChart, chart.carbsChart).forEach { pieChart ->
            pieChart.setHoleRadius(HOLE_RADIUS_PERCENT)
            pieChart.setDrawRoundedSlices(true)
            pieChart.setHoleColor(Color.TRANSPARENT)
        }
    }

    override suspend fun render(values: AggregatedBribeRex) {
        val goal = values.macrosAmounts()
        val eaten = values.macros()
        withContext(Dispatchers.Default) {
            charts.caloriesChart.data = ringData(eaten.calories(), goal.caloriesTotal, R.color.kcal)
            charts.proteinChart.data = ringData(eaten.protein(), goal.proteinAmount, R.color.protein)
            charts.carbsChart.data = ringData(eaten.carbs(), goal.carbsAmount, R.color.carbs)
        }
        withContext(Dispatchers.Main) {
            charts.caloriesChart.animateChart(ANIMATION_MILLIS)
            charts.proteinChart.animateChart(ANIMATION_MILLIS)
            charts.carbsChart.animateChart(ANIMATION_MILLIS)
        }
    }

    private fun ringData(eaten: Float, goal: Float, @ColorRes colorRes: Int): PieData {
        val dataSet = if (goal <= 0f) {
            PieDataSet(listOf(PieEntry(1f))).apply { setColor(color(R.color.macro_placeholder)) }
        } else {
            val filled = eaten.coerceIn(0f, goal)
            PieDataSet(listOf(PieEntry(filled), PieEntry(goal - filled))).apply {
                colors = listOf(color(colorRes), color(R.color.macro_placeholder))
            }
        }
        return PieData(dataSet).apply { setDrawValues(false) }
    }

    private fun color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
