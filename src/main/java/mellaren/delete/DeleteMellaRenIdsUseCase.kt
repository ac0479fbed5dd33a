/*
 * Loads the meal entries for the given ids and deletes them all through DeleteMealEntriesUseCase.
 */
package mellaren.delete

import app.meal.MellaRenIdDto.Id as IdDto
import app.meal.entry.MellaRenWithFood.MellaRenId
import database.mellaren.MellaRenRepository

class DeleteMellaRenIdsUseCase(
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val deleteMealEntriesUseCase: DeleteMealEntriesUseCase
) {

    suspend fun deleteMellaRenIds(mellaRenIds: List<MellaRenId>): Result<Unit> {
        // The lookup is not wrapped in a try, so an exception from getMealsByIds propagates
        // instead of becoming a failed Result.
        val mealEntries = mellaRenFoodItemDao.getMealsByIds(
            mellaRenIds = mellaRenIds.map { IdDto(id = it) }
        )
        return deleteMealEntriesUseCase.deleteMealEntries(mealEntries = mealEntries)
    }

}
