/*
 * Stores a calorie rate Float, copied out of any CalorieRate implementation.
 */
package app.dto

import app.activity.Activity2

@JvmInline
internal value class CalKgMinDto(override val value: Float) : Activity2.CalorieRate {
    constructor(calKgMin: Activity2.CalorieRate) : this(calKgMin.value)
}
