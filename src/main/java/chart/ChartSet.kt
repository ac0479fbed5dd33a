package chart

import com.talvitra.kchart.piechart.PieChart

/**
 * The daily goal card's rings: calories, protein and carbs.
 */
data class ChartSet(
    val caloriesChart: PieChart,
    val proteinChart: PieChart,
    val carbsChart: PieChart,
)
