/*
 * Copies any FoodItem's name and four macro values into a data class, so equality and hashing
 * compare all five; IdDto wraps the item's Long id for calls that take one.
 */
package fooditem.dto

import app.food.FoodItem

data class FoodItemDto(
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float,
) : FoodItem {

    constructor(foodItem: FoodItem) : this(
        name = foodItem.name,
        calories = foodItem.calories,
        protein = foodItem.protein,
        carbs = foodItem.carbs,
        fats = foodItem.fats,
    )

    @JvmInline
    value class IdDto(override val value: Long) : FoodItem.FoodItemId {
        constructor(foodItemId: FoodItem.FoodItemId) : this(foodItemId.value)
    }
}
