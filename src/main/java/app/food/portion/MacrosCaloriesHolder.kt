package app.food.portion

import app.food.FoodItem

/**
 * Holds the calories each macronutrient contributes, kept apart from the item's own values.
 */
interface MacrosCaloriesHolder {
    val macrosCalories: FoodItem.Macros
}
