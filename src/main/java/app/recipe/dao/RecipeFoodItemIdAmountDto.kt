package app.recipe.dao

import app.food.FoodItem
import app.food.RecipeFoodItemAmount

/**
 * A food item row with its amount in a recipe, as RecipeFoodItemsDao reads it.
 */
data class RecipeFoodItemIdAmountDto(
    override val id: FoodItemIdDto,
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float,
    override val amount: FoodItem.Amount,
) : RecipeFoodItemAmount {

    @JvmInline
    value class FoodItemIdDto(override val value: Long) : FoodItem.FoodItemId
}
