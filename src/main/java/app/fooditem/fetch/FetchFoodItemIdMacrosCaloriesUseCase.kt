/*
 * Fetches a food item's macros and calories from the derived-data DAO by id, returning the first
 * value, with any thrown exception as a failed Result.
 */
package app.fooditem.fetch

import app.food.FoodItem.FoodItemId
import nutrition.FoodItemMacrosCalories
import food.data.FoodItemDerivedDao

class FetchFoodItemIdMacrosCaloriesUseCase(
    private val foodItemDerivedDao: FoodItemDerivedDao,
) {
    suspend operator fun invoke(foodItemId: FoodItemId): Result<FoodItemMacrosCalories> =
        runCatching {
            foodItemDerivedDao.fetchMacrosCaloriesByFoodItemId(foodItemId)
                .first()
        }
}
