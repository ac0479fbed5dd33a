/*
 * Binds a ChartRenderer to RatioChart output and MacrosCalories input.
 */
package app.chart2

import chart.ChartRenderer
import com.talvitra.kchart.ratiochart.RatioChart
import mellaren.derived.MacrosCalories

interface MacrosChart : ChartRenderer<RatioChart, MacrosCalories>
