package app.summary

import app.activity.ActivityDuration
import kotlinx.datetime.LocalDate

/**
 * Turns an activity done for a time into the record of a day.
 */
object ActivityRecordMapper {

    /**
     * The record keeps the activity as given, with its id and duration.
     */
    fun map(activityDuration: ActivityDuration, localDate: LocalDate): ActivityRecord =
        Dto(activityDuration, localDate)

    private data class Dto(
        override val activityDuration: ActivityDuration,
        override val localDate: LocalDate,
    ) : ActivityRecord
}
