package mellaren.derived

/**
 * Macronutrient amounts, in grams.
 */
interface MacrosAmount {
    val amountProtein: Float
    val amountCarbs: Float
    val amountFats: Float
}
