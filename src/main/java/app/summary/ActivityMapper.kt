/*
 * Turns activity records into display-ready items. Summaries carry a calories total computed from
 * the record's calorie rate, the user's weight and the duration. Goal items carry formatted
 * duration and calories plus a status judged against the goal's direction. The format strings are
 * read from resources once, in the constructor. Every value is formatted with Locale.US, so
 * separators stay the same whatever the device locale. The list methods map each element through
 * the matching single-item method and keep input order.
 */
package app.summary

import android.content.Context
import app.activity.Activity2.ActivityCaloriesValue
import app.activity.Activity2.Duration
import app.dto.ActivityRecordRow
import activity.quantity.multiplyByWeight
import com.talvitra.R
import app.goal.Goal
import app.weight.Weight
import java.util.Locale

class ActivityMapper(context: Context) {

    /**
     * The strings are cached here, so this instance keeps the text it was built with even if the
     * context's resources later change.
     */
    private val durationFormat = context.getString(R.string.run_duration_format_seconds)
    private val energyFormat = context.getString(R.string.exercise_spent_energy_format)
    private val stepsFormat = context.getString(R.string.steps_format)
    private val caloriesFormat = context.getString(R.string.calories_format)

    // A change in the goal's direction is positive, a change against it negative.
    private fun statusFor(
        record: GoalActivityRecord,
        goal: Goal
    ): GoalActivityRecord.Status {
        val formattedValue = formatSteps(record.volumeChange)
        val value = record.volumeChange.value
        // For example, a volume change of 3 under Goal.Lose gives Negative, and -3 under Goal.Lose
        // gives Positive. A zero change, or a goal that is neither Gain nor Lose, falls through to
        // Neutral.
        return when {
            value > 0 && goal is Goal.Gain -> GoalActivityRecord.Status.Positive(formattedValue)
            value > 0 && goal is Goal.Lose -> GoalActivityRecord.Status.Negative(formattedValue)
            value < 0 && goal is Goal.Gain -> GoalActivityRecord.Status.Negative(formattedValue)
            value < 0 && goal is Goal.Lose -> GoalActivityRecord.Status.Positive(formattedValue)
            else -> GoalActivityRecord.Status.Neutral(formattedValue)
        }
    }

    private fun formatSteps(steps: ActivityCaloriesValue.VolumeChange): String {
        // toInt drops any fraction instead of rounding it, but statusFor still tests the
        // untruncated value.
        val formatted = String.format(Locale.US, stepsFormat, steps.value.toInt())
        return formatted
    }

    private fun formatCalories(calories: ActivityCaloriesValue): String {
        val formatted = String.format(Locale.US, caloriesFormat, calories.value.toInt())
        return formatted
    }

    private fun formatDuration(duration: Duration): String {
        val formatted = String.format(Locale.US, durationFormat, duration.minutes)
        return formatted
    }

    fun toSummary(
        activityRecord: ActivityRecordRow,
        weight: Weight
    ): ActivityRecordSummary {
        val activityDuration = activityRecord
        // The weight-scaled calorie rate is multiplied by the duration in minutes; for example, a
        // scaled rate of 5 over 30 minutes gives 150.
        val massPerSecond = activityDuration.activity.calorieRate.multiplyByWeight(weight)
        val duration = activityDuration.duration
        val totalCaloriesBurned = massPerSecond.value * duration.minutes
        val formattedDuration = String.format(Locale.US, durationFormat, duration.minutes)
        // Unlike formatCalories, this passes the untruncated total to the format, and the summary
        // keeps the raw number next to the text.
        val formattedCalories = String.format(Locale.US, energyFormat, totalCaloriesBurned)
        val summary = ActivityRecordSummary.create(activityRecord, formattedDuration, formattedCalories, totalCaloriesBurned)
        return summary
    }

    fun toGoalItem(
        activityRecord: GoalActivityRecord,
        goal: Goal
    ): GoalItem {
        val item = GoalItem.create(
            activityRecord = activityRecord,
            duration = formatDuration(activityRecord.duration),
            caloriesBurned = formatCalories(activityRecord.calories),
            status = statusFor(activityRecord, goal)
        )
        return item
    }

    fun toGoalItems(
        activityRecords: List<GoalActivityRecord>,
        goal: Goal
    ): List<GoalItem> {
        val mapped = activityRecords.map { toGoalItem(it, goal) }
        return mapped
    }

    fun toSummaries(
        activityRecords: List<ActivityRecordRow>,
        weight: Weight
    ): List<ActivityRecordSummary> {
        val mapped = activityRecords.map { record -> toSummary(record, weight) }
        return mapped
    }
}
