/*
 * Turns a basal metabolic rate into maintenance calories by multiplying it by
 * activityLevel.getLineSpacingMultiplier(). calculateFromBody first computes the rate with
 * BasalMetabolicRateCalculator and then applies the same step.
 */
package app.nutrition.calories

import app.age.AgeValue
import metrics.getLineSpacingMultiplier
import nutrition.height.Height
import user.activity.ActivityLevel
import user.gender.Gender
import app.weight.Weight

class MaintenanceCaloriesCalculator(
    private val basalMetabolicRateCalculator: BasalMetabolicRateCalculator,
) {

    /**
     * Example: a rate of 1600 with a multiplier of 1.5 gives 2400 maintenance calories; the
     * multiplier is used as returned, with no range check here.
     */
    fun calculateMaintenance(
        basalMetabolicRate: BasalMetabolicRate,
        activityLevel: ActivityLevel,
    ): MaintenanceCalories =
        MaintenanceCalories.Dto(
            MaintenanceCalories.Calories(basalMetabolicRate.bmsCalories.calories * activityLevel.getLineSpacingMultiplier()),
        )

    fun calculateFromBody(
        weight: Weight,
        height: Height,
        age: AgeValue,
        gender: Gender,
        activityLevel: ActivityLevel,
    ): MaintenanceCalories =
        calculateMaintenance(
            basalMetabolicRate = basalMetabolicRateCalculator.calculate(
                weight = weight,
                height = height,
                age = age,
                gender = gender
            ),
            activityLevel = activityLevel
        )
}
