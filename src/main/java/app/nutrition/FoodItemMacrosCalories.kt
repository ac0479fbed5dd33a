package app.nutrition

import app.food.FoodItem

/**
 * A food item's macro calories, as shown next to a logged entry.
 */
interface FoodItemMacrosCalories {
    val macrosAndCalories: FoodItem.Macros
}
