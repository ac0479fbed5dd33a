/*
 * Holds a food item's numeric id, name, and calorie and macro totals. The id is kept private and
 * exposed only as the FoodItemId interface type.
 */
package fooditem

import app.food.FoodItem
import app.food.FoodItem.FoodItemId
import app.food.NutritionalFoodItem

data class FoodItemIdDto(
    private val foodItemId: Id,
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float
) : NutritionalFoodItem, FoodItem {

    data class Id(
        override val value: Long
    ) : FoodItemId

    override val id: FoodItemId
        get() = foodItemId
}
