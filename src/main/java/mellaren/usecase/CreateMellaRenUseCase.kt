/*
 * Single-item contract that turns one food item amount into a stored meal entry.
 */
package mellaren.usecase

import app.food.FoodItemIdAmount

interface CreateMellaRenUseCase {
    suspend operator fun invoke(foodItemIdAmount: FoodItemIdAmount): Result<Unit>
}
