/*
 * Contract for saving a food item and returning it with its stored id.
 */
package fooditem.create

import app.food.FoodItem
import app.food.FoodItemWithId as SavedFoodItem

interface CreateFoodItemUseCase {

    suspend operator fun invoke(foodItem: FoodItem): Result<SavedFoodItem>
}
