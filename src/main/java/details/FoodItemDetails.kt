package details

import app.food.FoodItem
import app.food.portion.MacrosCaloriesHolder

/**
 * A food item found by its barcode, shown with the calories each of its macronutrients gives per
 * 100 g.
 */
interface FoodItemDetails : FoodItem, MacrosCaloriesHolder {

    /**
     * An item without a serving: every FoodItem member is forwarded to [foodItem].
     */
    data class Plain(
        private val foodItem: FoodItem,
        override val macrosCalories: FoodItem.Macros,
    ) : FoodItemDetails, FoodItem by foodItem
}
