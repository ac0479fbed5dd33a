/*
 * Deletes an ignored entry by passing a FoodItemDto copy of the item to the DAO, catching any
 * exception into the Result.
 */
package fooditem.usecase.delete

import app.food.FoodItem
import food.data.FoodItemIgnoredDao
import fooditem.dto.FoodItemDto

class DeleteFoodItemIgnoredUseCase(
    private val foodItemIgnoredDao: FoodItemIgnoredDao,
) {
    suspend operator fun invoke(foodItem: FoodItem): Result<Unit> = runCatching {
        val foodItemDto = FoodItemDto(foodItem)
        foodItemIgnoredDao.deleteIgnored(foodItemDto)
    }
}
