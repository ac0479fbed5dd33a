/*
 * Flat serializable copy of a FoodItem's name, calories and three macro values.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable

@Serializable
data class FoodItemDto(
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float,
) : FoodItem {
    /**
     * Copies each field from any FoodItem into this serializable form.
     */
    constructor(
        foodItem: FoodItem,
    ) : this(
        foodItem.name,
        foodItem.calories,
        foodItem.protein,
        foodItem.carbs,
        foodItem.fats,
    )
}
