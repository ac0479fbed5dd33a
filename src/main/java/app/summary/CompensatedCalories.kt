/*
 * Pairs an activity's calories with whether they are compensated. The create function returns a
 * private data class, so callers only ever see the interface, and two values with equal fields
 * compare equal.
 */
package app.summary

import app.activity.Activity2.ActivityCaloriesValue

interface CompensatedCalories {
    val compensationState: CompensationState
    val activityCalories: ActivityCaloriesValue

    companion object {
        fun create(
            compensationState: CompensationState,
            activityCalories: ActivityCaloriesValue
        ): CompensatedCalories = Dto(compensationState, activityCalories)
    }

    private data class Dto(
        override val compensationState: CompensationState,
        override val activityCalories: ActivityCaloriesValue
    ) : CompensatedCalories
}
