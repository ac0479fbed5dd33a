package delete

import app.activity.Activity
import app.activity.data.ActivityDao

/**
 * Deletes a custom activity. Its favorite mark, its user-generated mark and its activity records
 * go with it (the foreign keys cascade).
 */
class DeleteActivityUseCase(
    private val activityDao: ActivityDao,
) {
    /**
     * A DAO failure comes back as a failed Result.
     */
    suspend operator fun invoke(activityId: Activity.ActivityId): Result<Unit> = runCatching {
        activityDao.deleteActivity(activityId.value)
    }
}
