package activity.fetch

import activity.model.Activity2
import app.weight.Weight

/**
 * Where the activity creation steps start: no name, 100 kcal in 30 minutes, and the most recent
 * body weight unchanged.
 */
internal object ActivityDefaults {

    fun caloriesValue(): Activity2.Calories = Activity2.Calories.value(100F)

    fun duration(): Activity2.Duration = Activity2.Duration.value(30L)

    fun label(): Activity2.ActivityLabel = Activity2.ActivityLabel.create("")

    fun weightChange(): Weight.Change = Weight.Change.of(0F)
}
