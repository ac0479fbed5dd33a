/*
 * Records a food item as ignored by converting it to a FoodItemDto and upserting it, reporting any
 * thrown exception as a failed Result.
 */
package app.fooditem.usecase

import app.food.FoodItem
import food.data.FoodItemIgnoredDao
import fooditem.dto.FoodItemDto

class UpsertFoodItemIgnoredUseCase(
    private val foodItemIgnoredDao: FoodItemIgnoredDao
) {
    suspend operator fun invoke(
        foodItem: FoodItem
    ): Result<Unit> {
        return runCatching {
            foodItemIgnoredDao.upsert(
                foodItemDto = FoodItemDto(
                    foodItem = foodItem
                )
            )
        }
    }
}
