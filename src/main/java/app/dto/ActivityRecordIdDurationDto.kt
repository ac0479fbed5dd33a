/*
 * Pairs an activity record's id with its duration minutes, each copied into this package's value
 * classes as raw Long values.
 */
package app.dto

import app.summary.ActivityRecord.ActivityRecordId
import app.summary.ActivityRecordItem

data class ActivityRecordIdDurationDto(
    val id: IdDto,
    val duration: DurationDto
) {
    /**
     * Takes the id from the item and the duration from derived.toDuration().
     */
    constructor(activityRecord: ActivityRecordItem) : this(
        IdDto(activityRecord.id),
        DurationDto(activityRecord.derived.toDuration())
    )

    @JvmInline
    value class IdDto(override val value: Long) : ActivityRecordId {
        constructor(id: ActivityRecordId) : this(id.value)
    }
}
