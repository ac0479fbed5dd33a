package app.summary

import app.activity.Activity2

/**
 * What activity records come to together: the calories they burn, the change these make to the
 * day's balance and the minutes they last.
 */
data class NutritionRecord(
    val calories: Activity2.ActivityCaloriesValue,
    val energy: Activity2.ActivityCaloriesValue.VolumeChange,
    val amount: Activity2.Duration,
)
