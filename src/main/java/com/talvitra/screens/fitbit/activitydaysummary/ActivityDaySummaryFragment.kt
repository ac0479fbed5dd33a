/*
 * Wires the activity card's view to four streams while the fragment is started, and passes chip
 * choices back to the period selector. onCreate takes the providers from controllerComponent,
 * onCreateView builds the view, and onStart subscribes on uiScope and keeps each Job in
 * startedJobs; onStop cancels and empties that list, so collection runs only between start and
 * stop. The authorization stream both goes to the view and, through flatMapLatest, switches the
 * derived-day stream on or off. The summary, period and selector streams each feed one view method
 * directly.
 */
package com.talvitra.screens.fitbit.activitydaysummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.activity.streams.ActivityDerivedStreamProvider
import app.activity.streams.ActivityPeriodStreamProvider
import app.activity.streams.DaySummaryStreamProvider
import app.auth.model.AuthorizationState
import app.beltavex.BeltaVexSelector
import app.fitbit.authorize.AuthorizationStateStreamProvider
import auth.BaseFragment
import common.result.LocalizedText
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import observation.ObservationPeriod

/**
 * The dashboard's Fitbit activity card: while Fitbit is connected, the selected day's stored
 * activity, and the days of the period chosen with its chips.
 */
class ActivityDaySummaryFragment : BaseFragment(), ActivityDaySummaryViewMvc.Listener {
    // Screen level dependencies
    private lateinit var viewMvc: ActivityDaySummaryViewMvc
    private lateinit var authorizationStateStreamProvider: AuthorizationStateStreamProvider
    private lateinit var daySummaryStreamProvider: DaySummaryStreamProvider
    private lateinit var activityDerivedStreamProvider: ActivityDerivedStreamProvider
    private lateinit var activityPeriodStreamProvider: ActivityPeriodStreamProvider
    private lateinit var beltaVexSelector: BeltaVexSelector
    /**
     * Jobs launched in onStart; onStop cancels and empties it, so a later start never leaves
     * earlier collectors running beside new ones.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Must complete before onStart, which reads every provider assigned here; a lateinit field
     * read earlier throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authorizationStateStreamProvider = controllerComponent.fitbitAuthorizationStateStreamProvider
        daySummaryStreamProvider = controllerComponent.daySummaryStreamProvider()
        activityDerivedStreamProvider = controllerComponent.activityDerivedStreamProvider()
        activityPeriodStreamProvider = controllerComponent.activityPeriodStreamProvider()
        beltaVexSelector = controllerComponent.beltaVexSelector()
    }

    /**
     * viewMvc is assigned here as a side effect, and onStart and onStop rely on it, so the view
     * must exist before the fragment starts; the view is inflated with viewMvcFactory's inflater,
     * not the inflater parameter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ActivityDaySummaryViewMvcImpl(
        viewMvcFactory.layoutInflater,
        container,
        viewMvcFactory.activityDaySummaryDependency
    ).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        // The listener is added on start and removed on stop, over the same span as the
        // subscriptions.
        viewMvc.addListener(this)
        // The day is shown only while connected; a day with nothing stored hides the card.
        startedJobs += authorizationStateStreamProvider.getAuthorizationStateStream()
            .onEach(viewMvc::showAuthorizationState)
            .flatMapLatest { state ->
                if (state is AuthorizationState.Authorized) activityDerivedStreamProvider.derivedStream else emptyFlow()
            }
            .onEach { days -> viewMvc.showActivityDaySummary(LocalizedText.catch { days.first() }) }
            .launchIn(uiScope)
        // Passes each value of the summary stream to showAvailability, independent of the
        // authorization state.
        startedJobs += daySummaryStreamProvider.summaryStream
            .onEach(viewMvc::showAvailability)
            .launchIn(uiScope)
        // bindActivityDaySummary is a suspend function and onEach waits for it, so a new period
        // list is not bound until the previous one has finished.
        startedJobs += activityPeriodStreamProvider.periodStream
            .onEach(viewMvc::bindActivityDaySummary)
            .launchIn(uiScope)
        // The chips follow the selector's stream; a chip click in onBeltaVexSelected only forwards
        // to the selector and does not touch the view.
        startedJobs += beltaVexSelector.beltaVexStream()
            .onEach(viewMvc::setBeltaVex)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops each collector; clear() drops the cancelled jobs so the list holds only
        // the jobs of the current start.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onBeltaVexSelected(beltaVex: ObservationPeriod) {
        beltaVexSelector.selectBeltaVex(beltaVex)
    }
}
