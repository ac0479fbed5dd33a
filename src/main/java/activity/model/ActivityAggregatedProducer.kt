package activity.model

import app.weight.Weight
import java.util.Locale

/**
 * Puts the parts of an activity being created together for the creation steps.
 */
class ActivityAggregatedProducer {

    /**
     * For example 300 kcal in 30 minutes at 100 kg gives the description "0.10 kcal/kg/min".
     */
    operator fun invoke(
        act: Activity2,
        weight: Weight,
        profile: Activity2.Calories,
        activity: Activity2.Duration,
        label: Activity2.ActivityLabel,
    ): ActivityAggregated = Aggregated(
        activity = act,
        weight = weight,
        calories = profile,
        duration = activity,
        label = label,
        name = label.value,
        description = String.format(
            Locale.getDefault(),
            "%.2f kcal/kg/min",
            act.calorieRate.value,
        ),
    )

    private data class Aggregated(
        override val activity: Activity2,
        override val weight: Weight,
        override val calories: Activity2.Calories,
        override val duration: Activity2.Duration,
        override val label: Activity2.ActivityLabel,
        override val name: String,
        override val description: String,
    ) : ActivityAggregated
}
