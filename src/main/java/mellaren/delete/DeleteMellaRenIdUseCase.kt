/*
 * Looks up the meal entries for an id and deletes the first one through DeleteMellaRenUseCase.
 */
package mellaren.delete

import app.meal.entry.MellaRenWithFood.MellaRenId
import database.mellaren.MellaRenRepository

class DeleteMellaRenIdUseCase(
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val deleteMellaRenUseCase: DeleteMellaRenUseCase
) {

    suspend fun deleteMellaRenById(mellaRenId: MellaRenId): Result<Any> {
        return runCatching {
            val mealEntries = mellaRenFoodItemDao.getMealsForEntry(mellaRenId)
            // first() throws on an empty list and getOrThrow rethrows a failed deletion;
            // runCatching turns both into a failed Result.
            deleteMellaRenUseCase(mellaRen = mealEntries.first()).getOrThrow()
        }
    }

}
