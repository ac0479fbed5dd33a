/*
 * Pairs one day's activity calories with its day-of-week label. The create function hides a
 * private data class, giving value equality on both fields.
 */
package app.summary

import app.activity.Activity2.ActivityCaloriesValue

interface DailyCalories {
    val calories: ActivityCaloriesValue
    val dayOfWeekLabel: String

    companion object {
        fun create(
            calories: ActivityCaloriesValue,
            dayOfWeekLabel: String
        ): DailyCalories = Dto(calories, dayOfWeekLabel)
    }

    private data class Dto(
        override val calories: ActivityCaloriesValue,
        override val dayOfWeekLabel: String
    ) : DailyCalories
}
