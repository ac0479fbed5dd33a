package app.model

import app.food.FoodItem.Macros

/**
 * A stored food item as a list row shows it: its values per 100 g and the calories each of its
 * macronutrients gives, which the row's pie chart draws.
 */
data class FoodItem(
    val name: String,
    val calories: Float,
    val protein: Float,
    val carbs: Float,
    val fat: Float,
    val macros: Macros,
)
