/*
 * Wraps six MacroGramConverter calls as top-level functions, each passing its argument straight
 * through with no rounding or checks: three turn a macro's calories into grams and three turn
 * grams into calories, using whatever factors MacroGramConverter holds.
 */
package nutrition.macros

import app.conversion.MacroGramConverter

/**
 * Top-level forms of [MacroGramConverter] for the macro calculators.
 */
fun caloriesToProteinGrams(calories: Float): MacroGramConverter.Grams =
    MacroGramConverter.proteinCaloriesToGrams(calories)

fun caloriesToCarbsGrams(calories: Float): MacroGramConverter.Grams =
    MacroGramConverter.carbsCaloriesToGrams(calories)

fun caloriesToFatsGrams(calories: Float): MacroGramConverter.Grams =
    MacroGramConverter.fatsCaloriesToGrams(calories)

fun proteinGramsToCalories(grams: Float): MacroGramConverter.Calories =
    MacroGramConverter.proteinToCalories(grams)

fun carbsGramsToCalories(grams: Float): MacroGramConverter.Calories =
    MacroGramConverter.carbsToCalories(grams)

fun fatsGramsToCalories(grams: Float): MacroGramConverter.Calories =
    MacroGramConverter.fatsToCalories(grams)
