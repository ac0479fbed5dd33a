/*
 * Holds the seven profile values behind one interface; create fills the public data class Dto, and
 * callers read the values through the interface.
 */
package app.userdata

import app.age.AgeValue
import app.goal.Goal
import app.progression.WeightProgression
import app.weight.Weight
import nutrition.height.Height
import user.activity.ActivityLevel
import user.gender.Gender

/**
 * The user's profile as the goal calculators read it: body data, activity level, goal and the
 * weekly weight progression.
 */
interface UserData2 {
    val weight: Weight
    val height: Height
    val age: AgeValue
    val gender: Gender
    val activityLevel: ActivityLevel
    val goal: Goal
    val weightProgression: WeightProgression

    companion object {
        /**
         * The progression arrives as targetWeight and is stored as weightProgression; here it
         * comes before activityLevel and goal, unlike the property order, so named arguments keep
         * a call right.
         */
        fun create(
            weight: Weight,
            height: Height,
            age: AgeValue,
            gender: Gender,
            targetWeight: WeightProgression,
            activityLevel: ActivityLevel,
            goal: Goal,
        ): UserData2 = Dto(
            weight = weight,
            height = height,
            age = age,
            gender = gender,
            activityLevel = activityLevel,
            goal = goal,
            weightProgression = targetWeight,
        )
    }

    /**
     * Public, so it can also be built directly; data equality compares all seven fields.
     */
    data class Dto(
        override val weight: Weight,
        override val height: Height,
        override val age: AgeValue,
        override val gender: Gender,
        override val activityLevel: ActivityLevel,
        override val goal: Goal,
        override val weightProgression: WeightProgression,
    ) : UserData2
}
