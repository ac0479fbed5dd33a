package activity.model

import app.activity.Activity
import app.weight.Weight
import java.util.Locale

/**
 * Works out, for a body weight, the calories per minute of activities: the calories per kilogram
 * and minute times the weight in kilograms.
 */
class ActivityStateProducer {

    /**
     * For example 0.1 kcal/kg/min at 70 kg gives the label "7.0".
     */
    fun produce(activity: Activity, weight: Weight): ActivityState =
        State(
            id = activity.id,
            name = activity.name,
            calorieRate = activity.calorieRate,
            calMinLabel = String.format(
                Locale.getDefault(),
                "%.1f",
                activity.calorieRate.value * weight.value,
            ),
        )

    /**
     * Keeps the order of the activities.
     */
    fun mapToActivities(activities: List<Activity>, weight: Weight): List<ActivityState> =
        activities.map { produce(it, weight) }

    private data class State(
        override val id: Activity.ActivityId,
        override val name: String,
        override val calorieRate: Activity.CalorieRate,
        override val calMinLabel: String,
    ) : ActivityState {
        override val subtitle: String get() = calMinLabel
    }
}
