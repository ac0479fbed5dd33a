/*
 * Serializable form of an ActivityDaySummary, read from and written to JSON with snake_case keys.
 * Each metric is wrapped in an inline value class that holds one Float. The secondary constructors
 * copy any ActivityDaySummary implementation into these types, metric by metric, so it can be
 * encoded. Decoding fills any absent metric key with a 0f default, but local_date has no default
 * and must be present.
 */
package app.fitbit.activitysummary

import app.auth.model.ActivityDaySummary
import kotlinx.datetime.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each metric defaults to a zero-valued wrapper, so a JSON object holding only local_date decodes
 * to a summary whose six metrics are all 0f.
 */
@Serializable
internal data class ActivityDaySummaryDto(
    @SerialName("local_date")
    override val localDate: LocalDate,
    @SerialName("calories_goal")
    override val caloriesGoal: CaloriesGoalDto = CaloriesGoalDto(),
    @SerialName("calories_count")
    override val caloriesCount: CaloriesCountDto = CaloriesCountDto(),
    @SerialName("calories_bmr")
    override val caloriesBMR: CaloriesBMRDto = CaloriesBMRDto(),
    @SerialName("calories_activity")
    override val caloriesActivity: CaloriesActivityDto = CaloriesActivityDto(),
    @SerialName("distance")
    override val distance: DistanceDto = DistanceDto(),
    @SerialName("steps")
    override val steps: StepsDto = StepsDto(),
) : ActivityDaySummary {
    @Serializable
    @JvmInline
    value class CaloriesGoalDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.CaloriesGoal {
        /**
         * Copies only value from another CaloriesGoal implementation, and the sibling wrappers
         * below follow the same pattern.
         */
        constructor(caloriesGoal: ActivityDaySummary.CaloriesGoal) : this(caloriesGoal.value)
    }

    @Serializable
    @JvmInline
    value class CaloriesCountDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.CaloriesCount {
        constructor(caloriesCount: ActivityDaySummary.CaloriesCount) : this(caloriesCount.value)
    }

    @Serializable
    @JvmInline
    value class CaloriesBMRDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.CaloriesBMR {
        constructor(caloriesBMR: ActivityDaySummary.CaloriesBMR) : this(caloriesBMR.value)
    }

    @Serializable
    @JvmInline
    value class CaloriesActivityDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.CaloriesActivity {
        constructor(caloriesActivity: ActivityDaySummary.CaloriesActivity) : this(caloriesActivity.value)
    }

    @Serializable
    @JvmInline
    value class StepsDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.Steps {
        constructor(steps: ActivityDaySummary.Steps) : this(steps.value)
    }

    @Serializable
    @JvmInline
    value class DistanceDto(
        override val value: Float = 0f,
    ) : ActivityDaySummary.Distance {
        constructor(distance: ActivityDaySummary.Distance) : this(distance.value)
    }

    /**
     * Rewraps each metric through its copy constructor and passes localDate through unchanged, so
     * the result compares equal to another DTO built from the same values.
     */
    constructor(
        activityDaySummary: ActivityDaySummary,
    ) : this(
        localDate = activityDaySummary.localDate,
        caloriesGoal = CaloriesGoalDto(caloriesGoal = activityDaySummary.caloriesGoal),
        caloriesCount = CaloriesCountDto(caloriesCount = activityDaySummary.caloriesCount),
        caloriesBMR = CaloriesBMRDto(caloriesBMR = activityDaySummary.caloriesBMR),
        caloriesActivity = CaloriesActivityDto(caloriesActivity = activityDaySummary.caloriesActivity),
        distance = DistanceDto(distance = activityDaySummary.distance),
        steps = StepsDto(steps = activityDaySummary.steps),
    )
}
