package food.data

import app.food.FoodItem

/**
 * Turns domain food item ids into the raw values bound to SQL. The impls call it directly where
 * they bind an id, so it needs no registration on the database.
 */
object FoodItemConverter {
    /**
     * Returns the food_item id a [foodItemId] stands for, whatever FoodItemId implementation it is.
     */
    @JvmStatic
    fun deconstruct(foodItemId: FoodItem.FoodItemId): Long = foodItemId.value
}
