/*
 * Pairs macro amounts with a total calorie count; MacrosAmount members are forwarded to the
 * wrapped DTO.
 */
package app.nutrition

import mellaren.derived.Macros
import mellaren.derived.MacrosAmount

data class MacrosAmountCaloriesDto(
    private val macrosAmount: MacrosAmountDto,
    override val totalCalories: Float,
) : MacrosAmount by macrosAmount, Macros
