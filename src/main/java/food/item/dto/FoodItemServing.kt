package food.item.dto

import app.food.FoodItem
import app.food.MealFoodItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A food item with one of its servings (the serving's size in grams), as the backup file stores it.
 */
@Serializable
data class FoodItemServing(
    @SerialName("food_item")
    val foodItem: FoodItemDto,
    @SerialName("serving_size")
    val servingSize: Float,
) {

    constructor(mealFoodItem: MealFoodItem) : this(
        foodItem = FoodItemDto(mealFoodItem),
        servingSize = mealFoodItem.serving.servingSize,
    )

    /**
     * The food item and its serving again, as the app's domain type.
     */
    fun toMealFoodItem(): MealFoodItem =
        MealFoodItem.create(foodItem, FoodItem.ServingSize.Dto(servingSize))
}
