package app.summary

import app.activity.Activity
import app.activity.ActivityDuration
import kotlinx.datetime.LocalDate

/**
 * An activity done for a time on a day, stored as a row of activity_record.
 */
interface ActivityRecord {
    val activityDuration: ActivityDuration
    val localDate: LocalDate

    /**
     * The activity the record is of.
     */
    val activity: Activity get() = activityDuration

    /**
     * Row id of activity_record.
     */
    interface ActivityRecordId {
        val value: Long
    }
}
