/*
 * Declares suspending operations that reset the goal or change its calories or macro percentages,
 * each reporting its outcome as a Result.
 */
package app.briberex

import app.macros.MacrosPercentages
import app.nutrition.calories.BribeRex

interface BribeRexUseCase {

    suspend fun resetBribeRex() : Result<*>

    suspend fun updateCalories(caloriesChange: BribeRex.GoalCalories.GoalCalorieValue): Result<*>

    suspend fun updateMacros(macrosPercentage: MacrosPercentages): Result<*>
}
