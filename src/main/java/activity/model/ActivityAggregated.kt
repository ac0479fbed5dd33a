package activity.model

import app.weight.Weight

/**
 * Everything the activity creation steps show at once: the activity as it would be stored, and
 * the name, body weight, calories and duration it is worked out from.
 */
interface ActivityAggregated {
    val activity: Activity2
    val weight: Weight
    val calories: Activity2.Calories
    val duration: Activity2.Duration
    val label: Activity2.ActivityLabel

    /**
     * The name typed so far; empty until one is typed.
     */
    val name: String

    /**
     * The calories per kilogram and minute written out, for example "0.10 kcal/kg/min".
     */
    val description: String
}
