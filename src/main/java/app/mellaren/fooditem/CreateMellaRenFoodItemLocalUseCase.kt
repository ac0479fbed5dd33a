/*
 * Saves a meal entry through the DAO; if that save hits a SQLite constraint violation it saves
 * again with saveMellaRenWithId, and any other throwable becomes Result.failure.
 */
package app.mellaren.fooditem

import android.database.sqlite.SQLiteConstraintException
import app.meal.entry.MellaRen
import database.mellaren.MellaRenFoodItemDao

class CreateMellaRenFoodItemLocalUseCase(private val mellaRenFoodItemDao: MellaRenFoodItemDao) {

    suspend operator fun invoke(mellaRen: MellaRen): Result<Unit> {
        return try {
            mellaRenFoodItemDao.saveMellaRen(mellaRen)
            Result.success(Unit)
        } catch (_: SQLiteConstraintException) {
            // A failure in this second save is not turned into Result.failure, because it is
            // thrown from inside a catch block.
            mellaRenFoodItemDao.saveMellaRenWithId(mellaRen)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }
}
