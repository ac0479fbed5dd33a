/*
 * Deletes a serving by the item's id alone, wrapped in the serving IdDto, with any thrown
 * exception returned as a failed Result.
 */
package fooditem.usecase.delete

import app.food.FoodItemWithId
import app.fooditem.dto.FoodItemServingDto
import food.data.FoodItemServingDao

class DeleteFoodItemServingUseCase(
    private val foodItemServingDao: FoodItemServingDao,
) {
    suspend operator fun invoke(foodItem: FoodItemWithId): Result<Unit> = runCatching {
        foodItemServingDao.deleteServing(FoodItemServingDto.IdDto(foodItem.id))
    }
}
