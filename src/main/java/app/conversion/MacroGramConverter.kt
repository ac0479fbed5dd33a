package app.conversion

/**
 * Converts between grams of a macronutrient and the energy they carry, using the Atwater factors:
 * 4 kcal per gram of protein or carbohydrate, 9 kcal per gram of fat.
 */
object MacroGramConverter {

    private const val PROTEIN_CALORIES_PER_GRAM = 4f
    private const val CARBS_CALORIES_PER_GRAM = 4f
    private const val FATS_CALORIES_PER_GRAM = 9f

    /**
     * An amount in grams.
     */
    @JvmInline
    value class Grams(val grams: Float)

    /**
     * An amount of energy in kilocalories.
     */
    @JvmInline
    value class Calories(val calories: Float)

    fun proteinCaloriesToGrams(calories: Float): Grams = Grams(calories / PROTEIN_CALORIES_PER_GRAM)

    fun carbsCaloriesToGrams(calories: Float): Grams = Grams(calories / CARBS_CALORIES_PER_GRAM)

    fun fatsCaloriesToGrams(calories: Float): Grams = Grams(calories / FATS_CALORIES_PER_GRAM)

    fun proteinToCalories(grams: Float): Calories = Calories(grams * PROTEIN_CALORIES_PER_GRAM)

    fun carbsToCalories(grams: Float): Calories = Calories(grams * CARBS_CALORIES_PER_GRAM)

    fun fatsToCalories(grams: Float): Calories = Calories(grams * FATS_CALORIES_PER_GRAM)
}
