package app.food.items

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.ServingProvider

/**
 * A found food item that comes with a serving, shown with what one serving of it holds besides
 * its macro calories.
 */
interface SearchMealFoodItem : SearchFoodItem, ServingProvider {
    val nutrients: MealFoodItem.Nutrients

    /**
     * Every FoodItem member and the serving are forwarded to [foodItem].
     */
    data class Detailed(
        private val foodItem: MealFoodItem,
        override val macrosCalories: FoodItem.Macros,
        override val nutrients: MealFoodItem.Nutrients,
    ) : SearchMealFoodItem, FoodItem by foodItem {
        override val serving: FoodItem.Serving
            get() = foodItem.serving
    }
}
