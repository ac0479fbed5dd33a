package food.item.dto

import app.food.FoodItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A food item's name and nutrition per 100 g, in the form the backup file stores it.
 */
@Serializable
data class FoodItemDto(
    @SerialName("name")
    override val name: String,
    @SerialName("calories")
    override val calories: Float,
    @SerialName("protein")
    override val protein: Float,
    @SerialName("carbs")
    override val carbs: Float,
    @SerialName("fats")
    override val fats: Float,
) : FoodItem {

    /**
     * Copies the name and the four nutrition values of any FoodItem.
     */
    constructor(foodItem: FoodItem) : this(
        foodItem.name,
        foodItem.calories,
        foodItem.protein,
        foodItem.carbs,
        foodItem.fats,
    )
}
