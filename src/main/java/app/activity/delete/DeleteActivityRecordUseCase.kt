/*
 * Deletes one activity record by its id and returns either success or the caught exception as a
 * Result.
 */
package app.activity.delete

import app.dto.ActivityRecordDao
import app.dto.ActivityRecordRow
import app.summary.ActivityRecord.ActivityRecordId

class DeleteActivityRecordUseCase(
    private val activityRecordDao: ActivityRecordDao,
) {
    suspend operator fun invoke(activityRecordId: ActivityRecordId): Result<Unit> =
        runCatching {
            // The id conversion runs inside runCatching too, so an error from it also comes back
            // as a failure.
            activityRecordDao.delete(ActivityRecordRow.toDatabaseId(activityRecordId))
        }
}
