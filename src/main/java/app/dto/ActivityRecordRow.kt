package app.dto

import app.activity.data.ActivityIdDto
import app.summary.ActivityRecord.ActivityRecordId
import kotlinx.datetime.LocalDate

/**
 * A row of activity_record joined with its activity.
 */
data class ActivityRecordRow(
    val id: ActivityRecordIdDurationDto.IdDto,
    val activity: ActivityIdDto,
    val duration: DurationDto,
    val localDate: LocalDate,
) {
    companion object {
        /**
         * The raw key that ActivityRecordDao.delete binds.
         */
        fun toDatabaseId(activityRecordId: ActivityRecordId): Long =
            DtoConverters.getActivityRecordIdValue(activityRecordId)
    }
}
