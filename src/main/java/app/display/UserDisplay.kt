package app.display

import app.age.AgeValue
import app.goal.Goal
import app.progression.ProgressionValue
import app.weight.WeightValue
import user.activity.ActivityLevel
import user.gender.Gender

/**
 * The user's profile as it is shown: weight, height and target weight already in the display
 * unit, the rest as stored.
 */
sealed interface UserDisplay {

    data class Data(
        val weight: WeightValue,
        val height: HeightDisplay,
        val age: AgeValue,
        val gender: Gender,
        val activityLevel: ActivityLevel,
        val goal: Goal,
        val targetWeight: ProgressionValue,
    ) : UserDisplay
}
