package app.auth.model

/**
 * A stored day of Fitbit activity with how its calories, steps and distance changed since the
 * latest earlier stored day: each delta is this day's figure minus that day's, 0 when no earlier
 * day is stored.
 */
interface ActivityDayRecord : ActivityDaySummary {
    val caloriesCountDelta: ActivityDaySummary.CaloriesCount
    val caloriesBMRDelta: ActivityDaySummary.CaloriesBMR
    val caloriesActivityDelta: ActivityDaySummary.CaloriesActivity
    val stepsDelta: ActivityDaySummary.Steps
    val distanceDelta: ActivityDaySummary.Distance
}
