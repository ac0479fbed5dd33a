package app.food.nutrition

import app.food.FoodItem
import app.food.MealFoodItem
import nutrition.FoodItemServingDerived

/**
 * A food item with a serving, its macro calories per 100 g and its amounts scaled to the serving.
 */
interface MealFoodItemNutrition : FoodItemNutrition, FoodItemServingDerived {

    /**
     * The values and serving of [foodItem] with its [macrosCalories] and the
     * [macrosAmountCalories] of its serving, for example those of calculateNutrients().
     */
    data class Regular(
        private val foodItem: MealFoodItem,
        override val macrosCalories: FoodItem.Macros,
        override val macrosAmountCalories: MealFoodItem.Nutrients,
    ) : MealFoodItemNutrition, FoodItem by foodItem {
        override val serving: FoodItem.Serving
            get() = foodItem.serving
    }
}
