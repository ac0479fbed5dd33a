/*
 * Persists an edited activity record through the DAO, converting it to the DTO type the update
 * call takes.
 */
package app.activityrecord.update

import app.dto.ActivityRecordDao
import app.dto.ActivityRecordIdDurationDto
import app.summary.ActivityRecordItem

public class UpdateActivityRecordUseCase(
    private val activityRecordDao: ActivityRecordDao,
) {
    /**
     * runCatching turns any exception thrown by the DAO into Result.failure instead of propagating
     * it.
     */
    public suspend operator fun invoke(activityRecord: ActivityRecordItem): Result<Unit> = runCatching {
        activityRecordDao.update(
            ActivityRecordIdDurationDto(activityRecord = activityRecord),
        )
    }
}
