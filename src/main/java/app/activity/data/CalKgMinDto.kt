/*
 * Float calorie-rate wrapper. The secondary constructor copies the value out of any CalorieRate.
 */
package app.activity.data

import app.activity.Activity

@JvmInline
value class CalKgMinDto(override val value: Float) : Activity.CalorieRate {
    constructor(calKgMin: Activity.CalorieRate) : this(calKgMin.value)
}
