/*
 * Holds a record's derived calories, calorie change and duration minutes, and serves them through
 * the ActivityRecordDerived accessors by returning the stored value-class fields as they are, with
 * no conversion or calculation.
 */
package app.dto

import app.activity.Activity2
import app.summary.ActivityRecordDerived

internal data class ActivityRecordDerivedDto(
    val calories: Calories,
    val caloriesDelta: CaloriesChange,
    val duration: Duration
) : ActivityRecordDerived {
    override fun toCalories(): Activity2.ActivityCaloriesValue {
        return calories
    }

    override fun toDuration(): Activity2.Duration {
        return duration
    }

    /**
     * caloriesDelta is typed CaloriesChange, which implements VolumeChange, so it can be returned
     * directly.
     */
    override fun toCaloriesChange(): Activity2.ActivityCaloriesValue.VolumeChange {
        return caloriesDelta
    }

    @JvmInline
    value class Calories(override val value: Float) : Activity2.ActivityCaloriesValue

    @JvmInline
    value class CaloriesChange(override val value: Float) : Activity2.ActivityCaloriesValue.VolumeChange

    @JvmInline
    value class Duration(override val minutes: Long) : Activity2.Duration
}
