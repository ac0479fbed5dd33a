package app.food

/**
 * A food item as the amount and serving screens show it before an amount is applied to it: the
 * five values per 100 g and the calories each macronutrient gives, which the pie chart draws.
 */
interface ServableFoodItem : FoodItem {
    val macros: FoodItem.Macros

    /** The fats value under the name the views read. */
    val fat: Float
        get() = fats
}
