package app.briberex

import fitbit.usecases.create.CreateGoalCaloriesUseCase
import kotlinx.coroutines.CoroutineScope

/**
 * Every BribeRexUseCase call is delegated unchanged to createBribeRexUseCase.
 */
class CompositeBribeRexUseCase(
    private val coroutineScope: CoroutineScope,
    private val createGoalCaloriesUseCase: CreateGoalCaloriesUseCase,
    private val createBribeRexUseCase: BribeRexUseCase,
): BribeRexUseCase by createBribeRexUseCase
