/*
 * Keeps a running calorie adjustment in a state flow that starts at zero. Each applyCaloriesChange
 * adds its value to the current total, and collectors of calories see each new sum.
 */
package goal.calories

import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CaloriesChangeState {
    private val caloriesState = MutableStateFlow(GoalCalorieValue(0f))

    val calories: StateFlow<GoalCalorieValue>
        get() = caloriesState.asStateFlow()

    /**
     * Any exception thrown while summing is returned as a failure instead of being thrown to the
     * caller.
     */
    fun applyCaloriesChange(caloriesChange: GoalCalorieValue): Result<Unit> {
        return runCatching {
            caloriesState.value = caloriesState.value.addCalories(caloriesChange)
        }
    }

    private fun GoalCalorieValue.addCalories(caloriesChange: GoalCalorieValue): GoalCalorieValue {
        return GoalCalorieValue(calories + caloriesChange.calories)
    }
}
