package mellaren.derived

/**
 * The calories contributed by each macronutrient, in kcal.
 */
interface MacrosCalories {
    val proteinCalories: Float
    val carbsCalories: Float
    val fatsCalories: Float
}
