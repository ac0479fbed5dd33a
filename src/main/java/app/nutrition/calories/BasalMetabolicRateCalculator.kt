/*
 * Computes a basal metabolic rate from weight, height in centimetres, age in years and
 * gender.getTopOffset(). For example, 70, 175 and 30 give 700 + 1093.75 - 150 = 1643.75 plus that
 * offset.
 */
package app.nutrition.calories

import app.age.AgeValue
import metrics.getTopOffset
import nutrition.height.Height
import user.gender.Gender
import app.weight.Weight

class BasalMetabolicRateCalculator() {

    // Mifflin-St Jeor equation
    fun calculate(weight: Weight, height: Height, age: AgeValue, gender: Gender): BasalMetabolicRate =
        BasalMetabolicRate.Dto(
            BasalMetabolicRate.Calories(10f * weight.value + 6.25f * height.heightCentimeters - 5f * age.ageYears + gender.getTopOffset())
        )
}
