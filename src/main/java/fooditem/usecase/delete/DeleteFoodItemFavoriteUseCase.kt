/*
 * Deletes a favorite through the DAO, with any thrown exception returned as a failed Result.
 */
package fooditem.usecase.delete

import app.food.FoodItem
import app.food.FoodItemWithId
import app.fooditem.dto.FoodItemFavoriteDto
import food.data.FoodMacrosDao

class DeleteFoodItemFavoriteUseCase(
    private val foodItemFavoriteDao: FoodMacrosDao,
) {
    /**
     * A FoodItem without an id skips the DAO and still yields success.
     */
    suspend operator fun invoke(foodItem: FoodItem): Result<Unit> = runCatching {
        if (foodItem is FoodItemWithId) foodItemFavoriteDao.deleteFavorite(FoodItemFavoriteDto(foodItem))
    }

    suspend operator fun invoke(foodItem: FoodItemWithId): Result<Unit> = runCatching {
        foodItemFavoriteDao.deleteFavorite(FoodItemFavoriteDto(foodItem))
    }
}
