package app.food.nutrition

import app.food.FoodItem
import nutrition.FoodItemMacrosCalories

/**
 * A food item with the calories each of its macronutrients gives, as the nutrition-facts and
 * ingredient screens receive it.
 */
interface FoodItemNutrition : FoodItemMacrosCalories {

    /**
     * The values of [foodItem] with its [macrosCalories], for example those of FoodItem.macros.
     */
    data class Regular(
        private val foodItem: FoodItem,
        override val macrosCalories: FoodItem.Macros,
    ) : FoodItemNutrition, FoodItem by foodItem
}
