package app.userdata

import app.age.AgeValue
import app.goal.Goal
import app.progression.WeightProgression
import app.weight.Weight
import nutrition.height.Height
import user.activity.ActivityLevel
import user.gender.Gender

/**
 * The profile used while the user has not saved one: an adult of average build, lightly active,
 * losing half a kilogram a week.
 */
object UserDataDefaults {

    const val WEIGHT_KILOGRAMS = 70f
    const val HEIGHT_CENTIMETERS = 170f
    const val AGE_YEARS = 30f
    const val WEIGHT_PROGRESSION = 0.5f

    fun create(): UserData2 = UserData2.create(
        weight = Weight.of(WEIGHT_KILOGRAMS),
        height = Height.create(HEIGHT_CENTIMETERS),
        age = AgeValue.create(AGE_YEARS),
        gender = Gender.Female,
        targetWeight = WeightProgression.create(WEIGHT_PROGRESSION),
        activityLevel = ActivityLevel.Second,
        goal = Goal.Lose,
    )
}
