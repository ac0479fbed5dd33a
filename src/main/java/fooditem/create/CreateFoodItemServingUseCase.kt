/*
 * Contract for storing a meal's food serving and returning the item id.
 */
package fooditem.create

import app.food.FoodItem
import app.food.MealFoodItem

interface CreateFoodItemServingUseCase {
    suspend operator fun invoke(foodItemServing: MealFoodItem): Result<FoodItem.FoodItemId>
}
