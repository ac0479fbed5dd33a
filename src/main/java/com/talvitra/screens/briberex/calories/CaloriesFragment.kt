package com.talvitra.screens.briberex.calories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.model.AuthorizationState
import app.briberex.BribeRexUseCase
import app.macros.MacrosPercentages
import app.meal2.BaseFragment
import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The last step of the daily goal's set-up, and where the goal card's action leads: the basal
 * metabolic rate and the maintenance calories worked out from the profile, and the goal's calories.
 * Stepping the calories or moving the macro split stores the day's goal at once; saving stores the
 * goal worked out from the profile (and sets it on Fitbit while Fitbit is connected) and returns to
 * the diary.
 */
class CaloriesFragment : BaseFragment(), CaloriesViewMvc.Listener {

    private lateinit var viewMvc: CaloriesViewMvc
    private lateinit var bribeRexUseCase: BribeRexUseCase
    private val startedJobs = mutableListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bribeRexUseCase = navigator.bribeRexUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CaloriesView(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        val basalMetabolicRateCalculator = navigator.goalBasalMetabolicRateCalculator()
        val maintenanceCaloriesCalculator = navigator.goalMaintenanceCaloriesCalculator()
        startedJobs += combine(navigator.goalUserDataStreamProvider().userDataStream, navigator.goalCaloriesStreamProvider().goalCaloriesStream) { user, goal ->
            val basalMetabolicRate = basalMetabolicRateCalculator.calculate(user.weight, user.height, user.age, user.gender)
            val maintenance = maintenanceCaloriesCalculator.calculateMaintenance(basalMetabolicRate, user.activityLevel)
            viewMvc.bindCalories(basalMetabolicRate.bmsCalories.calories, maintenance.maintenanceCalories.calories, goal.calories)
        }.launchIn(uiScope)
        startedJobs += navigator.goalMacrosPercentageStreamProvider().macrosPercentageStream
            .onEach(viewMvc::bindMacrosPercentages)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onCaloriesChanged(caloriesChange: GoalCalorieValue) {
        navigator.coroutineScope.launch { bribeRexUseCase.updateCalories(caloriesChange) }
    }

    override fun onMacrosChanged(macrosPercentages: MacrosPercentages) {
        navigator.coroutineScope.launch { bribeRexUseCase.updateMacros(macrosPercentages) }
    }

    override fun onSaveClicked() {
        val authorizationStates = navigator.fitbitAuthorizationStateStreamProvider.getAuthorizationStateStream()
        val goalCaloriesStream = navigator.goalCaloriesStreamProvider().goalCaloriesStream
        val createGoalCaloriesUseCase = navigator.fitbitGoalCaloriesUseCase()
        val navigationHandler = navigator.mealEntryNavigationHandler()
        navigator.mainCoroutineScope.launch {
            bribeRexUseCase.resetBribeRex()
            if (authorizationStates.first() is AuthorizationState.Authorized) createGoalCaloriesUseCase(goalCaloriesStream.first())
            navigationHandler.openHome()
        }
    }
}
