/*
 * Fixes the generic chart renderer to pie charts fed with food macros.
 */
package app.chart.macros

import app.food.FoodItem
import chart.ChartRenderer
import com.talvitra.kchart.piechart.PieChart

interface MacrosChartRenderer : ChartRenderer<PieChart, FoodItem.Macros>
