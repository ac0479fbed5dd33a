package app.food.items

import app.food.FoodItem
import app.food.portion.MacrosCaloriesHolder

/**
 * A food item found by a name search, shown with the calories each of its macronutrients gives
 * per 100 g.
 */
interface SearchFoodItem : FoodItem, MacrosCaloriesHolder {

    /**
     * An item without a serving: every FoodItem member is forwarded to [foodItem].
     */
    data class Basic(
        private val foodItem: FoodItem,
        override val macrosCalories: FoodItem.Macros,
    ) : SearchFoodItem, FoodItem by foodItem
}
