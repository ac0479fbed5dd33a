package food.item.dto

import app.food.FoodItem
import app.food.FoodItemAmount
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable snapshot of a food item with an amount of it: the five values and the amount in
 * grams.
 */
@Serializable
data class FoodItemAmountDto(
    override val name: String,
    override val calories: Float,
    override val protein: Float,
    override val carbs: Float,
    override val fats: Float,
    @SerialName("amount")
    private val amountValue: Float,
) : FoodItemAmount {

    override val amount: FoodItem.Amount
        get() = FoodItem.Amount.Dto(amountValue)

    /**
     * Copies the five values and the amount of any FoodItemAmount.
     */
    constructor(foodItemAmount: FoodItemAmount) : this(
        foodItemAmount.name,
        foodItemAmount.calories,
        foodItemAmount.protein,
        foodItemAmount.carbs,
        foodItemAmount.fats,
        foodItemAmount.amount.amount,
    )
}
