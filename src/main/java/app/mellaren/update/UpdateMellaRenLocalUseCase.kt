package app.mellaren.update

import app.meal.entry.MellaRenWithFood
import database.mellaren.MellaRenRepository

class UpdateMellaRenLocalUseCase(
    private val mellaRenFoodItemDao: MellaRenRepository
) {
    /**
     * Any Throwable from the repository, cancellation included, comes back as Result.failure
     * instead of being thrown.
     */
    suspend operator fun invoke(mellaRen: MellaRenWithFood): Result<Unit> {
        return try {
            mellaRenFoodItemDao.updateMellaRen(
                mellaRen
            )
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
