/*
 * Fixes ChartRenderer's type arguments to a LineChart fed with lists of NutritionEntry.
 */
package app.nutrition.chart

import com.talvitra.kchart.linechart.LineChart
import mellaren.derived.NutritionEntry
import chart.ChartRenderer

interface NutritionChartRenderer : ChartRenderer<LineChart, List<NutritionEntry>>
