package app.summary

import app.dto.ActivityRecordDerivedDto
import app.dto.ActivityRecordRow

/**
 * An activity record of the selected day as the records list shows it: the activity's name, the
 * duration and the burned calories written out, and the values they were written from.
 */
data class ActivityRecordSummary(
    override val id: ActivityRecord.ActivityRecordId,
    val name: String,
    val durationLabel: String,
    val caloriesLabel: String,
    override val derived: ActivityRecordDerived,
) : ActivityRecordItem {
    companion object {
        /**
         * The burned calories lower the day's balance by as much, so their change is negative.
         */
        fun create(
            activityRecord: ActivityRecordRow,
            duration: String,
            caloriesBurned: String,
            calories: Float,
        ): ActivityRecordSummary = ActivityRecordSummary(
            id = activityRecord.id,
            name = activityRecord.activity.name,
            durationLabel = duration,
            caloriesLabel = caloriesBurned,
            derived = ActivityRecordDerivedDto(
                calories = ActivityRecordDerivedDto.Calories(calories),
                caloriesDelta = ActivityRecordDerivedDto.CaloriesChange(-calories),
                duration = ActivityRecordDerivedDto.Duration(activityRecord.duration.minutes),
            ),
        )
    }
}
