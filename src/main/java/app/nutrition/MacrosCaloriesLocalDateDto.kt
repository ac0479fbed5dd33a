/*
 * Attaches a date and calorie total to per-macro calories; MacrosCalories members forward to the
 * wrapped DTO, which still counts in equals.
 */
package app.nutrition

import kotlinx.datetime.LocalDate
import mellaren.derived.MacrosCalories
import mellaren.derived.NutritionEntry

data class MacrosCaloriesLocalDateDto(
    override val localDate: LocalDate,
    override val caloriesTotal: CaloriesDto,
    private val macrosCalories: MacrosCaloriesDto,
) : NutritionEntry, MacrosCalories by macrosCalories
