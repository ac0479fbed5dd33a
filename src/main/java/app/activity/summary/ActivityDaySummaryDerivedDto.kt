/*
 * Combines one day's summary with five delta values, one each for calories count, BMR calories,
 * activity calories, steps and distance, so a single object can serve as both ActivityDaySummary
 * and ActivityDayRecord. The day's own values are not stored twice: each summary getter forwards
 * to the wrapped ActivityDaySummaryDto. The deltas reuse the same value interfaces as the absolute
 * figures, so a delta can go wherever a value of that kind is expected. The calories goal has no
 * delta and is only forwarded.
 */
package app.activity.summary

import app.auth.model.ActivityDayRecord
import app.auth.model.ActivityDaySummary
import kotlinx.datetime.LocalDate as Instant

/**
 * Data-class equality and copy cover the private wrapped dto as well as the deltas, so two
 * instances are equal only if both the day and every delta match.
 */
data class ActivityDaySummaryDerivedDto(
    private val activityDaySummaryDto: ActivityDaySummaryDto,
    override val caloriesCountDelta: CaloriesCountDelta,
    override val caloriesBMRDelta: CaloriesBMRDelta,
    override val caloriesActivityDelta: CaloriesActivityDelta,
    override val stepsDelta: StepsDelta,
    override val distanceDelta: DistanceDelta
) : ActivityDaySummary, ActivityDayRecord
{
    // Instant here is kotlinx.datetime.LocalDate renamed by the import, so this is a calendar date
    // with no time of day.
    override val localDate: Instant
        get() = activityDaySummaryDto.localDate
    override val caloriesCount: ActivityDaySummary.CaloriesCount
        get() = activityDaySummaryDto.caloriesCount
    override val caloriesBMR: ActivityDaySummary.CaloriesBMR
        get() = activityDaySummaryDto.caloriesBMR
    override val caloriesGoal: ActivityDaySummary.CaloriesGoal
        get() = activityDaySummaryDto.caloriesGoal
    override val distance: ActivityDaySummary.Distance
        get() = activityDaySummaryDto.distance
    override val steps: ActivityDaySummary.Steps
        get() = activityDaySummaryDto.steps
    override val caloriesActivity: ActivityDaySummary.CaloriesActivity
        get() = activityDaySummaryDto.caloriesActivity

    data class CaloriesCountDelta(override val value: Float) :
        ActivityDaySummary.CaloriesCount
    data class CaloriesBMRDelta(override val value: Float) :
        ActivityDaySummary.CaloriesBMR
    data class CaloriesActivityDelta(override val value: Float) :
        ActivityDaySummary.CaloriesActivity
    data class StepsDelta(override val value: Float) :
        ActivityDaySummary.Steps
    data class DistanceDelta(override val value: Float) :
        ActivityDaySummary.Distance
}
