package mellaren.derived

/**
 * Per-macronutrient figures derived from logged meals: the grams eaten and each macronutrient's
 * share of the calories.
 */
interface MealDataDerived {
    val calories: Calories
    val protein: Macros.Protein
    val carbs: Macros.Carbs
    val fats: Macros.Fats

    /**
     * A calorie count derived from meals.
     */
    interface Calories {
        val count: Float

        /**
         * The calories' share of the calories, shown in the percent row beside the macronutrients'
         * shares: all of them (1), or 0 when there are none.
         */
        val percent: Float get() = if (count == 0f) 0f else 1f
    }

    interface Macros {
        /**
         * Grams of the macronutrient.
         */
        val count: Float

        /**
         * The macronutrient's calories divided by the total calories.
         */
        val macronutrientPercentage: Float

        /** The share under the name the percent row reads it by. */
        val percent: Float get() = macronutrientPercentage

        interface Protein : Macros
        interface Carbs : Macros
        interface Fats : Macros
    }
}
