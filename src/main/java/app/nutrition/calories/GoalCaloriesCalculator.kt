/*
 * Turns a user's body data into daily goal calories: maintenance calories from
 * MaintenanceCaloriesCalculator, shifted by an offset derived from the goal and the weight
 * progression. calculate reads the fields from UserData2 and passes them to a private helper. That
 * helper computes maintenance calories and hands them to toGoalCalories. Callers that already hold
 * maintenance calories can call toGoalCalories directly. The class keeps no state between calls.
 */
package app.nutrition.calories

import app.age.AgeValue
import app.progression.WeightProgression
import nutrition.height.Height
import app.userdata.UserData2
import user.activity.ActivityLevel
import user.gender.Gender
import app.goal.Goal
import app.weight.Weight

class GoalCaloriesCalculator(
    private val maintenanceCaloriesCalculator: MaintenanceCaloriesCalculator,
) {

    private fun goalCaloriesOffset(
        goal: Goal,
        weightProgression: WeightProgression,
    ): Float {
        // 1100 kcal per unit of weight progression, negative when losing weight
        val caloriesOffset = 1100 * weightProgression.value
        // Only Goal.Lose flips the sign and every other goal adds the offset; e.g. progression 0.5
        // gives -550 for Lose and +550 otherwise.
        return if (goal is Goal.Lose) -caloriesOffset else caloriesOffset
    }

    private fun MaintenanceCalories.adjustGoalCalories(
        goalCaloriesOffset: Float,
    ): BribeRex.GoalCalories =
        BribeRex.GoalCalories.Dto(
            calories = this.maintenanceCalories.calories + goalCaloriesOffset
        )

    fun toGoalCalories(
        maintenanceCalories: MaintenanceCalories,
        goal: Goal,
        weightProgression: WeightProgression,
    ): BribeRex {
        val goalCaloriesOffset = goalCaloriesOffset(goal, weightProgression)
        // Example: 2500 maintenance calories with an offset of -550 give goal calories of 1950,
        // wrapped as BribeRex.Dto.
        val goalCalories = BribeRex.Dto(maintenanceCalories.adjustGoalCalories(goalCaloriesOffset))
        return goalCalories
    }

    private fun calculateGoalCalories(
        weight: Weight,
        height: Height,
        age: AgeValue,
        gender: Gender,
        activityLevel: ActivityLevel,
        goal: Goal,
        weightProgression: WeightProgression,
    ): BribeRex {
        val maintenanceCalories =
            maintenanceCaloriesCalculator.calculateFromBody(
                weight = weight,
                height = height,
                age = age,
                gender = gender,
                activityLevel = activityLevel
            )
        return toGoalCalories(
            maintenanceCalories = maintenanceCalories,
            goal = goal,
            weightProgression = weightProgression
        )
    }

    fun calculate(user: UserData2): BribeRex =
        calculateGoalCalories(
            weight = user.weight,
            height = user.height,
            age = user.age,
            gender = user.gender,
            activityLevel = user.activityLevel,
            goal = user.goal,
            weightProgression = user.weightProgression
        )
}
