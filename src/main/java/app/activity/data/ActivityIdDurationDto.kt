/*
 * Combines an activity with a duration and satisfies both Activity3 and ActivityDuration by
 * forwarding each property to one of its two parts. The nested ActivityIdDto has the same fields
 * as the top-level ActivityIdDto but is a separate type with its own IdDto wrapper. The two do not
 * convert into each other.
 */
package app.activity.data

import app.activity.Activity
import app.activity.Activity3
import app.activity.ActivityDuration

data class ActivityIdDurationDto(
    private val activity: ActivityIdDto,
    val duration : DurationDto,
) : Activity3, ActivityDuration
{
    override val calorieRate : Activity.CalorieRate get() = activity.calKgMin
    override val durationValue : Activity.Duration get() = duration
    override val id : Activity.ActivityId get() = activity.id
    override val name : String get() = activity.name

    data class ActivityIdDto(
        override val id: IdDto,
        override val name : String,
        val calKgMin: CalKgMinDto,
    ) : Activity3 {
        override val calorieRate : Activity.CalorieRate get() = calKgMin

        @JvmInline
        value class IdDto(override val value: Long) : Activity.ActivityId
    }
}
