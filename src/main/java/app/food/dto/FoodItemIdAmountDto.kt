/*
 * Pairs a food item with an amount. The item's id, name, kcal, fat, protein and fiber are read
 * from the wrapped item on each access, so these values are not scaled by the amount.
 */
package app.food.dto

import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItem3
import fooditem.FoodItemIdDto

data class FoodItemIdAmountDto(
    val foodItem: FoodItemIdDto,
    override val amount: Amount
) : FoodItem2, FoodItem3 {
    override val kcal: Float
        get() = foodItem.kcal

    override val fat: Float
        get() = foodItem.fat
    override val protein: Float
        get() = foodItem.protein
    override val fiber: Float
        get() = foodItem.fiber

    override val id: FoodItem.FoodItemId
        get() = foodItem.id
    override val name: String
        get() = foodItem.name

    data class Amount(override val amount: Float) : FoodItem.Amount
}
