/*
 * Contract for updating an entry's amount, reporting the outcome as a Result.
 */
package app.mellaren.update

import app.food.FoodItemAmount
import app.meal.entry.MellaRenWithFood

interface UpdateMellaRenUseCase {
    suspend operator fun invoke(mellaRenIdFoodItemId: MellaRenWithFood, foodItemAmount: FoodItemAmount): Result<Unit>
}
