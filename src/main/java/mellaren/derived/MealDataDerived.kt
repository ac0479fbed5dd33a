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

        interface Protein : Macros
        interface Carbs : Macros
        interface Fats : Macros
    }
}
