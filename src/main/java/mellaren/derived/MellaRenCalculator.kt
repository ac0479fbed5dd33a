package mellaren.derived

import app.meal.entry.MellaRen
import app.nutrition.CaloriesDto
import app.nutrition.MealDataDerivedDto
import nutrition.calculateMacros
import nutrition.calculateNutrients

/**
 * Totals over a chosen set of meal entries, worked out in memory the way
 * macros_amount_calories_view works them out per row: each entry's per-100 g values scaled by its
 * logged amount, then summed. An empty list gives zeros throughout.
 */
class MellaRenCalculator {

    /**
     * The calories of all [mealEntries] together; 200 g of a 150 kcal/100 g food and 50 g of a
     * 400 kcal/100 g food give 500.
     */
    fun calculateCalories(mealEntries: List<MellaRen>): Calories =
        CaloriesDto(value = mealEntries.sumOf { it.foodItemAmount.calculateNutrients().caloriesCount.toDouble() }.toFloat())

    /**
     * The calories protein, carbohydrates and fats of all [mealEntries] give together.
     */
    fun calculateMacrosCalories(mealEntries: List<MellaRen>): MacrosCalories {
        val macros = mealEntries.map { it.foodItemAmount.calculateMacros() }
        return MacrosCalories.Macros(
            proteins = macros.sumOf { it.proteinCalories.toDouble() }.toFloat(),
            fats = macros.sumOf { it.fatsCalories.toDouble() }.toFloat(),
            carbs = macros.sumOf { it.carbohydratesCalories.toDouble() }.toFloat(),
        )
    }

    /**
     * The calories and macronutrient grams of all [mealEntries] together, with each
     * macronutrient's calories as a share of the total calories (0 when there are no calories).
     */
    fun calculateMealDataDerived(mealEntries: List<MellaRen>): MealDataDerived {
        val nutrients = mealEntries.map { it.foodItemAmount.calculateNutrients() }
        val calories = nutrients.sumOf { it.caloriesCount.toDouble() }.toFloat()
        val macrosCalories = calculateMacrosCalories(mealEntries)
        return MealDataDerivedDto(
            calories = MealDataDerivedDto.MealCaloriesDto(count = calories),
            protein = MealDataDerivedDto.ProteinDto(
                count = nutrients.sumOf { it.proteinCount.toDouble() }.toFloat(),
                macronutrientPercentage = shareOf(macrosCalories.proteinCalories, calories),
            ),
            carbs = MealDataDerivedDto.CarbsDto(
                count = nutrients.sumOf { it.carbohydratesCount.toDouble() }.toFloat(),
                macronutrientPercentage = shareOf(macrosCalories.carbsCalories, calories),
            ),
            fats = MealDataDerivedDto.FatsDto(
                count = nutrients.sumOf { it.fatsCount.toDouble() }.toFloat(),
                macronutrientPercentage = shareOf(macrosCalories.fatsCalories, calories),
            ),
        )
    }

    // Like the database's TOTAL(x) / TOTAL(total_calories), whose division by zero reads back as 0.
    private fun shareOf(part: Float, total: Float): Float = if (total == 0f) 0f else part / total
}
