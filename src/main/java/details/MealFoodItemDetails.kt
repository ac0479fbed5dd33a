package details

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.ServingProvider

/**
 * A food item found by its barcode that comes with a serving, shown with what one serving of it
 * holds besides its macro calories.
 */
interface MealFoodItemDetails : FoodItemDetails, ServingProvider {
    val nutrients: MealFoodItem.Nutrients

    /**
     * Every FoodItem member and the serving are forwarded to [foodItem].
     */
    data class Meal(
        private val foodItem: MealFoodItem,
        override val macrosCalories: FoodItem.Macros,
        override val nutrients: MealFoodItem.Nutrients,
    ) : MealFoodItemDetails, FoodItem by foodItem {
        override val serving: FoodItem.Serving
            get() = foodItem.serving
    }
}
