/*
 * Creates a serving through the ounces use case and then creates a favorite for the same item. The
 * id returned to the caller comes from the favorite step.
 */
package fooditem.create

import app.food.FoodItem
import app.food.MealFoodItem

class CreateFavoriteServingOuncesUseCaseImpl(
    private val createFoodItemServingUseCase: CreateFoodItemServingOuncesUseCase,
    private val createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase,
) : CreateFoodItemServingUseCase {

    override suspend operator fun invoke(foodItemServing: MealFoodItem): Result<FoodItem.FoodItemId> {

        val foodItemIdResult = createFoodItemServingUseCase(foodItemServing)

        // Returning here on failure means no favorite is created when the serving step fails.
        if (foodItemIdResult.isFailure) return foodItemIdResult

        val foodItemId = foodItemIdResult.getOrThrow()

        return createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItemServing)
    }
}
