/*
 * Maps an activity to and from JSON for backups. The DTO stores the name and the calorie rate
 * under fixed JSON keys. Inline classes wrap the rate and the duration so each is encoded as a
 * bare number.
 */
package activity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.activity.Activity

@Serializable
internal data class ActivityDto(
    @SerialName("name")
    override val name: String,
    @SerialName("cal_kg_min")
    override val calorieRate: CalKgMin,
) : Activity {
    /** A backup holds no row ids: 0 leaves the id to the database when the activity is inserted. */
    override val id: Activity.ActivityId get() = object : Activity.ActivityId { override val value = 0L }
    /**
     * Copies the name and wraps the source's rate value. The source's id is not kept.
     */
    constructor(activity: Activity)
            : this(activity.name, CalKgMin(activity.calorieRate))


    @Serializable
    @JvmInline
    internal value class CalKgMin(override val value: Float) : Activity.CalorieRate {
        constructor(calKgMin: Activity.CalorieRate)
                : this(calKgMin.value)
    }

    /**
     * Holds a duration in minutes as a bare long.
     */
    @Serializable
    @JvmInline
    internal value class Duration(override val minutes: Long) : Activity.Duration {
        constructor(duration: Activity.Duration)
                : this(duration.minutes)
    }
}
