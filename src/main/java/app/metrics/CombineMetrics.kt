package app.metrics

import app.auth.model.ActivityDaySummary.CaloriesActivity
import app.auth.model.ActivityDaySummary.CaloriesBMR
import app.auth.model.ActivityDaySummary.CaloriesCount

/**
 * The calories burnt through activity: all calories burnt that day less those burnt at rest,
 * never below 0.
 */
fun combineMetrics(caloriesCount: CaloriesCount, caloriesBMR: CaloriesBMR): CaloriesActivity =
    CaloriesActivity.from((caloriesCount.value - caloriesBMR.value).coerceAtLeast(0f))
