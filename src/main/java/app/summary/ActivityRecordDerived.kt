package app.summary

import app.activity.Activity2

/**
 * What an activity record comes to at a body weight: the calories it burns, the change they make
 * to the day's balance, and its duration.
 */
interface ActivityRecordDerived {
    fun toCalories(): Activity2.ActivityCaloriesValue

    fun toDuration(): Activity2.Duration

    fun toCaloriesChange(): Activity2.ActivityCaloriesValue.VolumeChange
}
