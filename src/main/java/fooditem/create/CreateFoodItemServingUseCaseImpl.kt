/*
 * Stores a serving by first creating or fetching the food item to get its id, then inserting a
 * serving row that links that id to the MealFoodItem. If the insert throws, a matching row is
 * deleted and the insert's exception is rethrown, so the Result fails. A failed create-or-fetch
 * skips all serving work.
 */
package fooditem.create

import app.food.FoodItem
import app.food.MealFoodItem
import app.fooditem.dto.FoodItemServingDto
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import food.data.FoodItemServingDao

class CreateFoodItemServingUseCaseImpl(
    private val foodItemServingDao: FoodItemServingDao,
    private val createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase,
) : CreateFoodItemServingUseCase {

    /**
     * The insert and the delete both build their DTO here, so they target the same id and serving
     * values.
     */
    private fun createServingEntity(
        foodItem: FoodItem.FoodItemId,
        foodItemServing: MealFoodItem,
    ): FoodItemServingDto {
        return FoodItemServingDto(
            foodItemId = foodItem,
            foodItemServing = foodItemServing,
        )
    }

    override suspend fun invoke(
        foodItemServing: MealFoodItem,
    ): Result<FoodItem.FoodItemId> {
        return createOrFetchFoodItemUseCase(foodItemServing)
            .mapCatching { foodItem ->
                val insertServingRequest = runCatching {
                    foodItemServingDao.insertServing(
                        createServingEntity(
                            foodItem = foodItem,
                            foodItemServing = foodItemServing,
                        )
                    )
                }
                // A failed insert is cleaned up by deleting the serving entity
                when (insertServingRequest.isFailure) {
                    // If deleteServing itself throws, mapCatching reports that exception instead
                    // of the insert's.
                    true -> foodItemServingDao.deleteServing(
                        createServingEntity(
                            foodItem = foodItem,
                            foodItemServing = foodItemServing,
                        )
                    )

                    else -> Unit
                }
                // Rethrows the insert's exception, which mapCatching turns into a failed Result.
                insertServingRequest.getOrThrow()
                foodItem
            }
    }
}
