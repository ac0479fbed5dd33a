/*
 * Stores a food item and yields its id, falling back to a lookup of the existing entry when the
 * insert throws.
 */
package app.fooditem.usecase

import app.food.FoodItem
import food.data.FoodItemDao
import fooditem.dto.FoodItemDto

class CreateOrFetchFoodItemUseCase(
    private val foodItemDao: FoodItemDao
) {
    suspend operator fun invoke(
        foodItem: FoodItem
    ): Result<FoodItem.FoodItemId> {
        val foodItemDto = FoodItemDto(
            foodItem = foodItem
        )

        // The Long the DAO returns becomes an IdDto; any thrown exception is captured as a failed
        // Result rather than propagated.
        val result = runCatching {
            FoodItemDto.IdDto(
                foodItemDao.insert(
                    foodItemDto = foodItemDto
                )
            )
        }

        // When the insert fails, the id of the already stored item is looked up instead.
        return if (result.isSuccess) {
            result
        } else {
            // If the lookup also throws, its failure is returned and the exception from the insert
            // is dropped.
            runCatching {
                foodItemDao.findIdByFoodItem(
                    foodItemDto = foodItemDto
                ).id
            }
        }
    }
}
