package mellaren.usecase

import app.food.FoodItemIdAmount

/**
 * Batch form of CreateMellaRenUseCase; the outcome is reported through the Result.
 */
interface CreateMealEntriesUseCase {
    suspend operator fun invoke(foodItemIdAmounts: List<FoodItemIdAmount>): Result<Unit>
}
