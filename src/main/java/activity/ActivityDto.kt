package activity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import model.Activity

@Serializable
internal data class ActivityDto(
    @SerialName("name")
    override val name: String,
    @SerialName("cal_kg_min")
    override val calKgMin: CalKgMin,
) : Activity {
    /**
     * Copies any Activity into serializable field types, wrapping its rate's value in CalKgMin.
     */
    constructor(activity: Activity)
            : this(activity.name, CalKgMin(activity.calKgMin))


    /**
     * Inline class, so cal_kg_min is encoded as the plain float.
     */
    @Serializable
    @JvmInline
    internal value class CalKgMin(override val value: Float) : Activity.CalorieRate {
        constructor(calKgMin: Activity.CalorieRate)
                : this(calKgMin.value)
    }

    /**
     * Not a field of this class; ActivityDurationDto stores it as duration_minutes.
     */
    @Serializable
    @JvmInline
    internal value class Duration(override val minutes: Long) : Activity.Duration {
        constructor(duration: Activity.Duration)
                : this(duration.minutes)
    }
}
