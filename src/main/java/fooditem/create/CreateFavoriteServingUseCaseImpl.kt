/*
 * Creates a serving and then a favorite for the same item. Either step's failure becomes the
 * returned result, and the id on success comes from the favorite step.
 */
package fooditem.create

import app.food.FoodItem
import app.food.MealFoodItem

class CreateFavoriteServingUseCaseImpl(
    private val createFoodItemServingUseCase: CreateFoodItemServingUseCase,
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
