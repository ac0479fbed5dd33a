package daysummary

import chart.ChartRenderer
import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import mellaren.derived.MacrosCalories

/**
 * Draws a day's protein, carbohydrate and fat calories as three bars.
 */
interface DaySummaryDependencies : ChartRenderer<HorizontalBarChart, MacrosCalories>
