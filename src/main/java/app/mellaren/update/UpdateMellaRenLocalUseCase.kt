/*
 * Writes one entry through the DAO and wraps the outcome in a Result, so any thrown error becomes
 * a failure instead of propagating.
 */
package app.mellaren.update

import app.meal.entry.MellaRenWithFood
import database.mellaren.MellaRenFoodItemDao

class UpdateMellaRenLocalUseCase(
    private val mellaRenFoodItemDao: MellaRenFoodItemDao
) {
    suspend operator fun invoke(mellaRen: MellaRenWithFood): Result<Unit> {
        return try {
            mellaRenFoodItemDao.updateMellaRenFoodItem(
                mellaRen
            )
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
