package app.fooditem.fetch

import app.food.FoodItem.FoodItemId
import food.data.FoodItemDerivedDao
import fooditem.FoodItemIdDerivedDto

/**
 * The stored item with the amount of its latest meal entry, from which an amount can be
 * suggested. Fails when the item was never logged.
 */
class FetchFoodItemIdDerivedUseCase(
    private val foodItemDerivedDao: FoodItemDerivedDao,
) {
    suspend operator fun invoke(foodItemId: FoodItemId): Result<FoodItemIdDerivedDto> =
        runCatching {
            // No meal entry for the item: first() throws and the Result is a failure.
            foodItemDerivedDao.getLoggedFoodItem(foodItemId).first()
        }
}
