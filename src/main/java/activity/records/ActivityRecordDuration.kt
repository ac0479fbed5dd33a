package activity.records

import activity.model.Activity2
import activity.model.ActivityAggregated
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import errors.ActivityError
import errors.CalorieRateActivityError
import errors.NetworkActivityError

/**
 * The rules an activity being created keeps to: the calories and duration it is made from stay
 * in range, and it goes on with a name and a calorie rate that can be worked out. The rate is 0
 * until the user gives the calories burned, which comes after the name.
 */
object ActivityRecordDuration {

    const val MIN_DURATION_MINUTES = 1L
    const val MAX_DURATION_MINUTES = 24L * 60L
    const val MAX_CALORIES = 10_000F

    /**
     * A blank name is checked first, then the rate.
     */
    fun toEither(aggregated: ActivityAggregated): Either<ActivityError, ActivityAggregated> {
        val rate = aggregated.activity.calorieRate.value
        return when {
            aggregated.activity.name.isBlank() -> NetworkActivityError.left()
            !rate.isFinite() -> CalorieRateActivityError.left()
            else -> aggregated.right()
        }
    }

    /**
     * Calories stay within 0..MAX_CALORIES.
     */
    fun normalizeCalories(calories: Activity2.Calories): Activity2.Calories =
        Activity2.Calories.value(calories.value.coerceIn(0F, MAX_CALORIES))

    /**
     * A duration stays within one minute and one day, so the rate is never divided by zero.
     */
    fun normalizeDuration(duration: Activity2.Duration): Activity2.Duration =
        Activity2.Duration.value(duration.amount().coerceIn(MIN_DURATION_MINUTES, MAX_DURATION_MINUTES))
}
