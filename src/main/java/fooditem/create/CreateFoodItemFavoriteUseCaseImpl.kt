/*
 * Marks a food item as a favorite by first getting its id from createOrFetchFoodItemUseCase, then
 * storing a favorite record built from that id through the DAO; the caller receives the same id
 * result either way.
 */
package fooditem.create

import app.food.FoodItem
import app.fooditem.dto.FoodItemFavoriteDto
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import food.data.FoodMacrosDao

class CreateFoodItemFavoriteUseCaseImpl(
    private val foodItemFavoriteDao: FoodMacrosDao,
    private val createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase,
) : CreateFoodItemFavoriteUseCase {
    override suspend fun createFoodItemFavorite(
        foodItem: FoodItem,
    ): Result<FoodItem.FoodItemId> {
        val foodItemResult = createOrFetchFoodItemUseCase(foodItem)
        // A failed create-or-fetch skips the favorite insert, and that failure is returned
        // unchanged.
        if (foodItemResult.isSuccess) {
            val foodItem = foodItemResult.getOrThrow()
            foodItemFavoriteDao.insertFavorite(FoodItemFavoriteDto(foodItem))
        }
        return foodItemResult
    }
}
