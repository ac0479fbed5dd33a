package app.dashboard.macros

import chart.ChartRenderer
import com.talvitra.kchart.piechart.PieChart
import mellaren.derived.MacrosCalories

/**
 * Interface for rendering macros.
 *
 * @see MacrosChartImpl
 */
interface MacrosChart : ChartRenderer<PieChart, MacrosCalories>
