package activity.fetch

import activity.model.Activity2
import app.summary.defaultPeriod
import app.weight.Weight

/**
 * Where the activity creation steps start: no name, no calories burned yet, the app's default
 * duration and the most recent body weight unchanged. The rate comes from the calories and the
 * duration the user gives in their steps.
 */
internal object ActivityDefaults {

    fun caloriesValue(): Activity2.Calories = Activity2.Calories.value(0F)

    fun duration(): Activity2.Duration = Activity2.Duration.value(defaultPeriod.minutes)

    fun label(): Activity2.ActivityLabel = Activity2.ActivityLabel.create("")

    fun weightChange(): Weight.Change = Weight.Change.of(0F)
}
