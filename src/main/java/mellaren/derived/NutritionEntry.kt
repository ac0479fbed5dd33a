package mellaren.derived

import kotlinx.datetime.LocalDate

/**
 * One day's logged nutrition: the date, its calorie total and the calories per macronutrient.
 */
interface NutritionEntry : MacrosCalories {
    val localDate: LocalDate
    val caloriesTotal: Calories

    /**
     * The entry of the selected day, drawn highlighted in the week charts.
     */
    data class Selected(private val entry: NutritionEntry) : NutritionEntry by entry
}
