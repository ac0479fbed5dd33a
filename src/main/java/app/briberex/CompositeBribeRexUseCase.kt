package app.briberex

import fitbit.usecases.create.CreateGoalCaloriesUseCase
import kotlinx.coroutines.CoroutineScope as Q_2

/**
 * Every BribeRexUseCase call is delegated unchanged to createBribeRexUseCase.
 */
class CompositeBribeRexUseCase(
    private val coroutineScope: Q_2,
    private val createGoalCaloriesUseCase: CreateGoalCaloriesUseCase,
    private val createBribeRexUseCase: BribeRexUseCase,
): BribeRexUseCase by createBribeRexUseCase
