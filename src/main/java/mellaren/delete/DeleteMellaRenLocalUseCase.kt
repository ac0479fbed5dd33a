/*
 * Deletes one meal entry through the dao by its MellaRenIdDto, returning Result.success, or
 * Result.failure with the Throwable if the call throws.
 */
package mellaren.delete

import app.meal.MellaRenIdDto
import app.meal.entry.MellaRenWithFood
import database.mellaren.AvailabilitySchedulers

class DeleteMellaRenLocalUseCase(private val mellaRenDao: AvailabilitySchedulers) {

    suspend fun deleteMellaRenLocally(mellaRen: MellaRenWithFood): Result<Unit> {
        return try {
            mellaRenDao.deleteMellaRen(MellaRenIdDto(mellaRen))
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

}
