/*
 * Holds a basal metabolic rate as a Float calorie value, with an inline Dto as its implementation.
 */
package app.nutrition.calories

interface BasalMetabolicRate {
    val bmsCalories: Calories

    @JvmInline
    value class Calories(
            val calories: Float,
    )

    @JvmInline
    value class Dto(
            override val bmsCalories: Calories,
    ) : BasalMetabolicRate
}
