/*
 * Deletes the given meal entries in a single dao call, turning any thrown Throwable into
 * Result.failure rather than letting it propagate.
 */
package mellaren.delete

import app.meal.MellaRenIdDto
import app.meal.entry.MellaRenWithFood
import database.mellaren.AvailabilitySchedulers

class DeleteMealEntriesLocalUseCase(
    private val mellaRenDao: AvailabilitySchedulers
) {
    suspend fun deleteMealEntriesLocally(mealEntries: List<MellaRenWithFood>): Result<Unit> {
        return try {
            mellaRenDao.deleteMealEntries(
                ids = mealEntries.map { MellaRenIdDto(it) }
            )
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
