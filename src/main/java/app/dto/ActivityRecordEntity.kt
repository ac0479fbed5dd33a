package app.dto

import kotlinx.datetime.LocalDate

/**
 * A new row of activity_record. The id is left to AUTOINCREMENT.
 */
data class ActivityRecordEntity(
    val activityId: Long,
    val duration: DurationDto,
    val localDate: LocalDate,
)
