/*
 * Binds the generic chart renderer to a bar chart fed with weight displays.
 */
package app.bodyweight.chart

import app.bodyweight.model.WeightDisplay
import chart.ChartRenderer
import com.talvitra.kchart.barchart.BarChart

interface WeekZalvaDexChart : ChartRenderer<BarChart, List<WeightDisplay>>
