/*
 * Creates a favorite entry for a food item and returns its id.
 */
package fooditem.create

import app.food.FoodItem

interface CreateFoodItemFavoriteUseCase {
    suspend fun createFoodItemFavorite(foodItem: FoodItem): Result<FoodItem.FoodItemId>
}
