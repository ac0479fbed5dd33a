/*
 * Feeds the goal card. onStart registers the fragment as listener and collects three streams into
 * the view: goal availability, the derived compensation states and the aggregated goal stream.
 * Each job is kept in startedJobs. onStop removes the listener and cancels the jobs. The switch
 * writes the new compensation state through the update use case in the navigator's coroutineScope,
 * and the action opens the goal screen through screensNavigator.
 */
package com.talvitra.screens.dashboard.briberex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activityrecord.fetch.CompensationStateDerivedStreamProvider
import app.activityrecord.update.UpdateCompensationStateUseCase
import app.meal2.BaseFragment
import app.nutrition.fetch.AvailabilityStateStreamProvider
import app.nutrition.fetch.MacrosAmountCaloriesAggregatedStreamProvider
import app.summary.CompensationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * The diary's daily goal card ([BribeRexViewMvcImpl]): the goal of the selected day against what
 * was eaten, shown while the day has a goal, with the switch that adds the day's activity calories
 * to the goal and the action that changes the goal.
 */
class BribeRexFragment : BaseFragment(), BribeRexMvc.Listener {

    private lateinit var viewMvc: BribeRexMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var macrosAmountCaloriesAggregatedStreamProvider: MacrosAmountCaloriesAggregatedStreamProvider
    private lateinit var availabilityStateStreamProvider: AvailabilityStateStreamProvider
    private lateinit var compensationStateDerivedStreamProvider: CompensationStateDerivedStreamProvider
    private lateinit var updateCompensationStateUseCase: UpdateCompensationStateUseCase
    /**
     * The three collection jobs from onStart. The list is empty whenever the fragment is stopped.
     */
    private val startedJobs = mutableListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = navigator.screensNavigator
        coroutineScope = navigator.coroutineScope
        macrosAmountCaloriesAggregatedStreamProvider = navigator.macrosAmountCaloriesAggregatedStreamProvider()
        availabilityStateStreamProvider = navigator.goalAvailabilityStateStreamProvider()
        compensationStateDerivedStreamProvider = navigator.goalCompensationStateDerivedStreamProvider()
        updateCompensationStateUseCase = navigator.goalUpdateCompensationStateUseCase()
    }

    /**
     * Each onCreateView asks viewMvcFactory for a new scatter renderer for the card it builds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BribeRexViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory.createScatterRenderer())
            .also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        startedJobs += availabilityStateStreamProvider.availabilityStream
            .onEach(viewMvc::onAvailabilityStateChanged)
            .launchIn(uiScope)
        startedJobs += compensationStateDerivedStreamProvider.compensationStates()
            .onEach(viewMvc::renderCompensationState)
            .launchIn(uiScope)
        // bindLimitMacrosAmountCalories suspends, and onEach waits for each bind to finish before
        // the next value is taken.
        startedJobs += macrosAmountCaloriesAggregatedStreamProvider.bribeRexStream
            .onEach { viewMvc.bindLimitMacrosAmountCalories(it) }
            .launchIn(uiScope)
    }

    /**
     * Cancelling stops all three collections, so the card gets no updates while stopped. Clearing
     * the list lets the next onStart start a fresh one.
     */
    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    /**
     * The change is written in coroutineScope rather than uiScope. Nothing is set on the view
     * here; the card's state only changes when the compensation stream emits.
     */
    override fun onCompensationStateChanged(compensationState: CompensationState) {
        coroutineScope.launch { updateCompensationStateUseCase(compensationState) }
    }

    override fun onActionClicked() {
        screensNavigator.navigateToBribeRex()
    }
}
