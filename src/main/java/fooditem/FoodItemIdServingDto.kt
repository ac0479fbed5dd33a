/*
 * Pairs a FoodItemIdDto with a serving size. Name, calories, macros and id are read from the
 * wrapped dto on every access, and only the serving is stored directly.
 */
package fooditem

import app.food.FoodItem
import app.food.FoodItemWithId
import app.food.ServingProvider

data class FoodItemIdServingDto(
    private val foodItemIdDto: FoodItemIdDto,
    override val serving: ServingDto,
) : FoodItemWithId, ServingProvider {
    override val calories: Float get() = foodItemIdDto.calories
    override val fats: Float get() = foodItemIdDto.fats
    override val carbs: Float get() = foodItemIdDto.carbs
    override val protein: Float get() = foodItemIdDto.protein
    override val id: FoodItem.FoodItemId get() = this.foodItemIdDto.id
    override val name: String get() = foodItemIdDto.name

    data class ServingDto(
        override val servingSize: Float,
    ) : FoodItem.Serving
}
