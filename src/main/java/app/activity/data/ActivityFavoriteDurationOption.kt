/*
 * Pairs an activity-with-duration record with a favorite flag. Its rate, duration, id and name are
 * all read through from that record.
 */
package app.activity.data

import app.activity.Activity
import app.activity.ActivityDuration

data class ActivityFavoriteDurationOption(
    private val activity : ActivityIdDurationDto,
    val isFavorite : Boolean,
) : ActivityDuration {
    override val calorieRate : Activity.CalorieRate get() = activity.calorieRate
    override val durationValue : Activity.Duration get() = activity.duration
    override val id : Activity.ActivityId get() = activity.id
    override val name : String get() = activity.name
}
