/*
 * Pairs a food item's id with its name and macros, so instances are equal only when the id and all
 * five values match.
 */
package fooditem.dto

import app.food.FoodItem
import app.food.FoodItemWithId

data class FoodItemIdDto(
    override val id: Id,
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float,
) : FoodItem, FoodItemWithId {

    constructor(foodItem: FoodItem, foodItemId: FoodItem.FoodItemId) : this(
        id = Id(foodItemId),
        name = foodItem.name,
        calories = foodItem.calories,
        protein = foodItem.protein,
        carbs = foodItem.carbs,
        fats = foodItem.fats,
    )

    /**
     * Passes the id on to the two-argument constructor, which wraps it in Id again; the stored
     * Long stays the same.
     */
    constructor(foodItem: FoodItemWithId) : this(
        foodItem,
        Id(foodItem.id),
    )

    data class Id(override val value: Long) : FoodItem.FoodItemId {
        constructor(foodItemId: FoodItem.FoodItemId) : this(foodItemId.value)
    }
}
