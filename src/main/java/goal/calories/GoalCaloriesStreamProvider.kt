/*
 * Builds a goal-calorie stream from user data and the running adjustment in CaloriesChangeState.
 * Each user-data emission becomes a base goal through the calculator. That goal is combined with
 * the latest adjustment and the two are summed. Equal consecutive results are dropped, and slow
 * collectors get only the newest value.
 */
package goal.calories

import app.nutrition.calories.GoalCaloriesCalculator
import app.nutrition.calories.BribeRex.GoalCalories
import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue
import app.userdata.usecases.UserDataStreamProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class GoalCaloriesStreamProvider(
    private val goalCaloriesCalculator: GoalCaloriesCalculator,
    private val userDataStreamProvider: UserDataStreamProvider,
    private val goalCaloriesChangeStateProvider: CaloriesChangeState,
) {
    private val caloriesChanges: Flow<GoalCalorieValue>
        get() = goalCaloriesChangeStateProvider.calories

    val goalCaloriesStream: Flow<GoalCalories> = createGoalCaloriesStream()

    private fun createGoalCaloriesStream(): Flow<GoalCalories> {
        // combine emits only after both sides have produced a value. The adjustment side is a
        // state flow, so it supplies its current value at once. Example: a base of 2000 plus an
        // adjustment of -150 gives 1850.
        return combine(userDataStreamProvider.userDataStream
                .mapLatest { userData ->
                    goalCaloriesCalculator.calculate(userData).goalCalories
                }, caloriesChanges) { goalCalories, caloriesChange ->
            goalCalories.addCaloriesChange(caloriesChange)
        }
                .distinctUntilChanged()
                .conflate()
    }

    private fun GoalCalories.addCaloriesChange(caloriesChange: GoalCalorieValue): GoalCalories {
        return GoalCalories(calories + caloriesChange.calories)
    }
}
