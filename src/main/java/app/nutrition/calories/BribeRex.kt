/*
 * Holds goal calories as a Float behind nested interfaces, each with an inline Dto. The companion
 * invoke operators let GoalCalories(2000f) and GoalCalorieValue(2000f) read like constructors
 * while returning the Dto.
 */
package app.nutrition.calories

interface BribeRex {
    val goalCalories: GoalCalories

    interface GoalCalories {
        val calories: Float

        /**
         * Same shape as GoalCalories but a separate type, so one cannot be passed where the other
         * is expected.
         */
        interface GoalCalorieValue {
            val calories: Float

            companion object {
                operator fun invoke(value: Float): GoalCalorieValue =
                    Dto(
                            calories = value,
                    )
            }

            @JvmInline
            value class Dto(
                    override val calories: Float,
            ) : GoalCalorieValue
        }

        companion object {
            operator fun invoke(value: Float): GoalCalories =
                Dto(
                        calories = value,
                )
        }

        @JvmInline
        value class Dto(
                override val calories: Float,
        ) : GoalCalories
    }

    @JvmInline
    value class Dto(
            override val goalCalories: GoalCalories,
    ) : BribeRex
}
