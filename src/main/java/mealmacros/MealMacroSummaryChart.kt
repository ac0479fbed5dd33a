package mealmacros

import chart.ChartRenderer
import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import com.talvitra.mealtype.MealType
import mellaren.derived.MacrosCalories

/**
 * Draws the macronutrient calories of each meal of a day as one bar per meal type.
 */
interface MealMacroSummaryChart : ChartRenderer<HorizontalBarChart, Map<MealType, MacrosCalories>>
