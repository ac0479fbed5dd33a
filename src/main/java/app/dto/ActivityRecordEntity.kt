package app.dto

import app.activity.Activity
import app.summary.ActivityRecord
import kotlinx.datetime.LocalDate

/**
 * A new row of activity_record. The id is left to AUTOINCREMENT.
 */
data class ActivityRecordEntity(
    val activityId: Long,
    val duration: DurationDto,
    val localDate: LocalDate,
) {
    /**
     * The record of the activity stored under [activityId], whatever id the record's activity
     * carries.
     */
    constructor(activityId: Activity.ActivityId, activityRecord: ActivityRecord) : this(
        activityId = activityId.value,
        duration = DurationDto(activityRecord.activityDuration.durationValue.minutes),
        localDate = activityRecord.localDate,
    )

    /**
     * The record of its own activity, which must be stored already.
     */
    constructor(activityRecord: ActivityRecord) : this(activityRecord.activity.id, activityRecord)
}
