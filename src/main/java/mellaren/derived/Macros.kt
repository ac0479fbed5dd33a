package mellaren.derived

/**
 * Macronutrient amounts together with the calories they add up to.
 */
interface Macros : MacrosAmount {
    val totalCalories: Float
}
