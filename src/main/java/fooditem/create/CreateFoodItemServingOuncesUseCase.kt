/*
 * Decorates another CreateFoodItemServingUseCase so that each serving first passes through the
 * ServingSizeRecalculator; the wrapped use case stores the recalculated MealFoodItem instead of
 * the original, and its Result is returned as is.
 */
package fooditem.create

import app.food.FoodItem
import app.food.MealFoodItem
import app.fooditem.usecase.ServingSizeRecalculator

class CreateFoodItemServingOuncesUseCase(
    private val createFoodItemServingUseCase: CreateFoodItemServingUseCase,
    private val foodItemOuncesGramsConverter: ServingSizeRecalculator,
) : CreateFoodItemServingUseCase {
    override suspend fun invoke(
        foodItemServing: MealFoodItem,
    ): Result<FoodItem.FoodItemId> {
        val updatedMealFoodItem = foodItemOuncesGramsConverter.recalculateServing(foodItemServing)
        return createFoodItemServingUseCase(updatedMealFoodItem)
    }
}
