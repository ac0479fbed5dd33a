package activity.quantity

import app.activity.Activity
import app.activity.Activity2
import app.dto.ActivityRecordDerivedDto
import app.weight.Weight

/**
 * The calories burned per minute at a body weight: the calories per kilogram and minute times the
 * weight in kilograms. For example 0.1 at 70 kg gives 7.
 */
fun Activity.CalorieRate.multiplyByWeight(weight: Weight): Activity2.ActivityCaloriesValue =
    ActivityRecordDerivedDto.Calories(value * weight.value)
