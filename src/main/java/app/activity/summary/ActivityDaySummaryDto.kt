/*
 * Holds one day's activity summary as plain values, with a small value wrapper for each figure. A
 * secondary constructor builds it from any ActivityDaySummary by copying every figure's value. The
 * resulting equality is by value rather than by the source's implementation types.
 */
package app.activity.summary

import app.auth.model.ActivityDaySummary
import kotlinx.datetime.LocalDate as Instant

/**
 * As in the derived dto, the Instant alias is LocalDate, so localDate names a day rather than a
 * moment.
 */
data class ActivityDaySummaryDto(
    override val localDate: Instant,
    override val caloriesGoal: CaloriesGoal,
    override val caloriesCount: CaloriesCount,
    override val caloriesBMR: CaloriesBMR,
    override val caloriesActivity: CaloriesActivity,
    override val distance: Distance,
    override val steps: Steps
) : ActivityDaySummary {

    /**
     * Each wrapper's secondary constructor keeps only the interface's value, dropping the concrete
     * type of its source. For example, any CaloriesGoal whose value is 2000f becomes
     * CaloriesGoal(2000f).
     */
    data class CaloriesGoal(override val value: Float): ActivityDaySummary.CaloriesGoal {
        constructor(caloriesGoal: ActivityDaySummary.CaloriesGoal):
                this(caloriesGoal.value)
    }
    data class CaloriesCount(override val value: Float): ActivityDaySummary.CaloriesCount {
        constructor(caloriesCount: ActivityDaySummary.CaloriesCount):
                this(caloriesCount.value)
    }
    data class CaloriesBMR(override val value: Float): ActivityDaySummary.CaloriesBMR {
        constructor(caloriesBMR: ActivityDaySummary.CaloriesBMR):
                this(caloriesBMR.value)
    }
    data class CaloriesActivity(override val value: Float): ActivityDaySummary.CaloriesActivity {
        constructor(caloriesActivity: ActivityDaySummary.CaloriesActivity):
                this(caloriesActivity.value)
    }
    data class Distance(override val value: Float): ActivityDaySummary.Distance {
        constructor(distance: ActivityDaySummary.Distance):
                this(distance.value)
    }
    data class Steps(override val value: Float): ActivityDaySummary.Steps {
        constructor(steps: ActivityDaySummary.Steps):
                this(steps.value)
    }

    /**
     * Passes localDate through unchanged and rewraps every other field with the matching copy
     * constructor above. After this, two summaries with identical numbers compare equal even if
     * they came from different implementations.
     */
    constructor(activityDaySummary: ActivityDaySummary):
            this(
                localDate = activityDaySummary.localDate,
                caloriesGoal = CaloriesGoal(activityDaySummary.caloriesGoal),
                caloriesCount = CaloriesCount(activityDaySummary.caloriesCount),
                caloriesBMR = CaloriesBMR(activityDaySummary.caloriesBMR),
                caloriesActivity =
                    CaloriesActivity(activityDaySummary.caloriesActivity),
                distance = Distance(activityDaySummary.distance),
                steps = Steps(activityDaySummary.steps)
            )

    /**
     * The row identifier travels next to the summary, not inside it, so it plays no part in the
     * summary's equality.
     */
    data class Id(val id: Long)
}
