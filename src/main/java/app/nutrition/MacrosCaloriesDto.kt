/*
 * Holds calories per macronutrient; nothing ties them to any total.
 */
package app.nutrition

import mellaren.derived.MacrosCalories

data class MacrosCaloriesDto(
    override val proteinCalories: Float,
    override val carbsCalories: Float,
    override val fatsCalories: Float,
) : MacrosCalories
