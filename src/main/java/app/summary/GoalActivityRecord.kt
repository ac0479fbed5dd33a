package app.summary

import app.activity.Activity2

/**
 * An activity record of a day with the calories it burns, judged against the user's goal.
 */
interface GoalActivityRecord : ActivityRecordItem {

    val calories: Activity2.ActivityCaloriesValue get() = derived.toCalories()

    val duration: Activity2.Duration get() = derived.toDuration()

    /**
     * The change the record makes to the day's calorie balance.
     */
    val volumeChange: Activity2.ActivityCaloriesValue.VolumeChange get() = derived.toCaloriesChange()

    /**
     * How the change serves the goal, with the change written out: Positive when it moves the
     * balance the way the goal wants, Negative when against it, Neutral for no change.
     */
    sealed interface Status {
        val label: String

        data class Positive(override val label: String) : Status

        data class Negative(override val label: String) : Status

        data class Neutral(override val label: String) : Status
    }
}
