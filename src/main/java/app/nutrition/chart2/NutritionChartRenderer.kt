package app.nutrition.chart2

import chart.ChartRenderer
import com.talvitra.kchart.piechart.PieChart
import app.recipe.Recipe.Macros

/**
 * Renders nutrition data into a pie chart.
 */
interface NutritionChartRenderer : ChartRenderer<PieChart, Macros>
