/*
 * Describes one activity record with absolute calories, a calories change and a duration. Each
 * ActivityRecord getter returns the matching stored wrapper typed as its interface.
 */
package app.activity.summary

import activity.Activity
import activity.Activity.ActivityCaloriesValue
import app.summary.ActivityRecord

data class ActivityRecordDerivedDto(
    val calories: Calories,
    val caloriesDelta: CaloriesChange,
    val duration: Duration
): ActivityRecord
{
    override val caloriesCount: ActivityCaloriesValue
        get() = calories
    override val caloriesDeltaValue: ActivityCaloriesValue.VolumeChange
        get() = caloriesDelta
    override val durationValue: Activity.Duration
        get() = duration

    // Reading these wrappers through their interface types boxes them, so the inline
    // representation helps only where the concrete type is used.
    @JvmInline
    value class Calories(override val value: Float) : ActivityCaloriesValue
    @JvmInline
    value class CaloriesChange(override val value: Float) : ActivityCaloriesValue.VolumeChange
    // Duration is stored as whole minutes, and durationMinutes returns it unchanged.
    @JvmInline
    value class Duration(val minutes: Long) : Activity.Duration {
        override val durationMinutes: Long
            get() = minutes
    }
}
