/*
 * Pairs an ActivityDto with a duration in minutes for serialization. Activity members are read by
 * delegation to the nested DTO.
 */
package activity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.activity.Activity
import app.activity.ActivityDuration

@Serializable
internal data class ActivityDurationDto private constructor(
    @SerialName("activity")
    val activity: ActivityDto,
    @SerialName("duration_minutes")
    val duration: ActivityDto.Duration,
) : Activity by activity, ActivityDuration {
    /**
     * Converts any ActivityDuration by copying its activity fields and its minutes.
     */
    constructor(activity: ActivityDuration)
            : this(ActivityDto(activity), ActivityDto.Duration(activity.durationValue))

    /**
     * Returns the stored DTO duration as the interface type.
     */
    override val durationValue: Activity.Duration get() {
        return duration
    }
}
