/*
 * Saves a batch of meal entries by converting each to MellaRenDto and inserting them all in one
 * call.
 */
package mellaren.usecase

import app.meal.MellaRenDto
import app.meal.entry.MellaRenWithAmount
import database.mellaren.AvailabilitySchedulers

class CreateMealEntriesLocalUseCase(
    private val mellaRenDao: AvailabilitySchedulers,
) {
    suspend operator fun invoke(mealEntries: List<MellaRenWithAmount>): Result<Unit> {
        // A throw from the mapping or from insertAll comes back as a failed Result.
        return runCatching {
            Unit.let {
                val mellaRenDtos = mealEntries.map { MellaRenDto(it) }
                mellaRenDao.insertAll(mealEntries = mellaRenDtos)
            }
        }
    }
}
