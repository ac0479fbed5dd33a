/*
 * Holds maintenance calories as a Float-backed inline value, with an inline Dto as its
 * implementation.
 */
package app.nutrition.calories

interface MaintenanceCalories {
    val maintenanceCalories: Calories

    @JvmInline
    value class Calories(
            val calories: Float,
    )

    @JvmInline
    value class Dto(
            override val maintenanceCalories: Calories,
    ) : MaintenanceCalories
}
