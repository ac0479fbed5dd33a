/*
 * Contract for adding a food amount as a meal entry.
 */
package app.mellaren.fooditem

import app.food.FoodItemAmount

interface CreateMellaRenFoodItemUseCase {
    suspend operator fun invoke(
        foodItemAmount: FoodItemAmount
    ): Result<Unit>
}
