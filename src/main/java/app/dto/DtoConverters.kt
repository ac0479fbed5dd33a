/*
 * Unwraps duration, record id and weight to their primitive values and maps a boolean to an
 * availability status; @JvmStatic exposes each as a plain static method to Java callers.
 */
package app.dto

import app.activity.Activity2
import app.summary.ActivityRecord.ActivityRecordId
import app.weight.Weight
import availability.AvailabilityStatus

object DtoConverters {

    @JvmStatic
    fun getDurationMinutes(duration: Activity2.Duration): Long {
        return duration.minutes
    }

    @JvmStatic
    fun getActivityRecordIdValue(activityRecordId: ActivityRecordId): Long {
        return activityRecordId.value
    }

    @JvmStatic
    fun availabilityState(isAvailable: Boolean): AvailabilityStatus {
        // true gives Available and false gives Unavailable.
        return if (isAvailable) AvailabilityStatus.Available else AvailabilityStatus.Unavailable
    }

    @JvmStatic
    fun getWeightValue(weight: Weight): Float {
        return weight.value
    }
}
