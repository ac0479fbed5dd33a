/*
 * Returns the first serving id the serving DAO gives for a food item, with any thrown exception as
 * a failed Result.
 */
package app.fooditem.fetch

import app.food.FoodItem
import food.data.FoodItemServingDao

class FetchFoodItemServingIdUseCase(
    private val foodItemServingDao: FoodItemServingDao,
) {
    suspend operator fun invoke(foodItem: FoodItem): Result<FoodItem.FoodItemId> =
        runCatching {
            foodItemServingDao.fetchServingIds(foodItem).first()
        }
}
