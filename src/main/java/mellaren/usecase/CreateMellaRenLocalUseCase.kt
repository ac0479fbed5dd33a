/*
 * Stores one meal entry by wrapping it in a MellaRenDto and calling mellaRenDao.insert, returning
 * any thrown exception as a failed Result.
 */
package mellaren.usecase

import app.meal.MellaRenDto
import app.meal.entry.MellaRenWithAmount
import database.mellaren.AvailabilitySchedulers

class CreateMellaRenLocalUseCase(
    private val mellaRenDao: AvailabilitySchedulers,
) {
    suspend operator fun invoke(mellaRen: MellaRenWithAmount): Result<Unit> {
        return runCatching {
            Unit.let {
                mellaRenDao.insert(
                    mellaRen = MellaRenDto(mellaRen),
                )
            }
        }
    }
}
