/*
 * Carries an aggregated calories total for one datetime.Instant. It exposes that total through
 * caloriesCount, which returns the same Calories object typed as ActivityCaloriesValue.
 */
package app.activity.summary

import activity.Activity.ActivityCaloriesValue
import datetime.Instant
import app.summary.BodyWeightLocalDateStreamProvider

data class ActivityRecordAggregatedDto(
    val calories: Calories,
    override val localDate: Instant
) : BodyWeightLocalDateStreamProvider
{
    @JvmInline
    value class Calories(override val value: Float) : ActivityCaloriesValue
    override val caloriesCount: ActivityCaloriesValue
        get() = calories
}
