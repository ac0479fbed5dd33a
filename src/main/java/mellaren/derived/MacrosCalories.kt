package mellaren.derived

/**
 * The calories contributed by each macronutrient, in kcal.
 */
interface MacrosCalories {
    val proteinCalories: Float
    val carbsCalories: Float
    val fatsCalories: Float

    /**
     * Fixed calories per macronutrient, such as the zeros of a day without entries.
     */
    data class Macros(
        private val proteins: Float,
        private val fats: Float,
        private val carbs: Float,
    ) : MacrosCalories {
        override val proteinCalories: Float get() = proteins
        override val carbsCalories: Float get() = carbs
        override val fatsCalories: Float get() = fats
    }
}
