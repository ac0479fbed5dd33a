/*
 * Fetches a food item's derived serving data from the DAO by id and returns the first value, with
 * any thrown exception as a failed Result.
 */
package app.fooditem.fetch

import app.food.FoodItem.FoodItemId
import nutrition.FoodItemServingDerived
import food.data.FoodItemDerivedDao

class FetchFoodItemIdServingDerivedUseCase(
    private val foodItemDerivedDao: FoodItemDerivedDao,
) {
    suspend operator fun invoke(foodItemId: FoodItemId): Result<FoodItemServingDerived> =
        runCatching {
            foodItemDerivedDao.fetchServingDerivedByFoodItemId(foodItemId)
                .first()
        }
}
