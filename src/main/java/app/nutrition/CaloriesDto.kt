/*
 * Wraps a single float as the Calories value, with data-class equality.
 */
package app.nutrition

import mellaren.derived.Calories

data class CaloriesDto(
    override val value: Float,
) : Calories
