package nutrition

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.ServingProvider

/**
 * A food item with its serving, the calories of its macros per 100 g, and its calories and macro
 * amounts scaled to that serving.
 */
interface FoodItemServingDerived : FoodItemMacrosCalories, ServingProvider {
    val macrosAmountCalories: MealFoodItem.Nutrients

    /**
     * The same item and amounts with the serving expressed in another unit, for example converted
     * from grams to ounces. The serving stays the same portion, so the scaled amounts are kept.
     */
    data class Adjusted(
        private val foodItemServing: FoodItemServingDerived,
        override val serving: FoodItem.Serving,
    ) : FoodItemServingDerived by foodItemServing
}
