/*
 * Sends a calorie goal to the Fitbit HTTP API and converts its errors to BodyWeightError through
 * the shared mapper, exposed as a suspend function type.
 */
package fitbit.usecases.create

import app.nutrition.calories.BribeRex
import arrow.core.Either
import auth.errors.BodyWeightError
import auth.errors.mapper
import fitbit.api.FitbitHttpApi
import fitbit.conversion2.createGoalOrError

class CreateGoalCaloriesUseCase(
    private val fitbitHttpApi: FitbitHttpApi
) : suspend (BribeRex.GoalCalories) -> Either<BodyWeightError, BribeRex.GoalCalories> {
    /**
     * Only the error side is converted; a success passes through unchanged.
     */
    override suspend fun invoke(calories: BribeRex.GoalCalories): Either<BodyWeightError, BribeRex.GoalCalories> =
        fitbitHttpApi.createGoalOrError(
            calories.calories.toLong()
        ).mapLeft(mapper)
}
