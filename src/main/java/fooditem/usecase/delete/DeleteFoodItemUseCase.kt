/*
 * Deletes a food item by id, rewrapping it as FoodItemDto.IdDto and turning any exception into a
 * failed Result.
 */
package fooditem.usecase.delete

import food.data.FoodItemDao
import fooditem.dto.FoodItemDto

class DeleteFoodItemUseCase(
    private val foodItemDao: FoodItemDao,
) {
    suspend operator fun invoke(
        foodItemId: app.food.FoodItem.FoodItemId,
    ): Result<Unit> = runCatching {
        val id = FoodItemDto.IdDto(foodItemId)
        foodItemDao.deleteFoodItem(id)
    }
}
