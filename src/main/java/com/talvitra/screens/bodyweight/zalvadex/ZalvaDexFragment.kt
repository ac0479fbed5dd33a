/*
 * Shows body-weight data for a selected observation period by connecting app-wide providers to a
 * ZalvaDexViewMvc. onCreate fetches the providers from appComponent, and onCreateView builds the
 * view. onStart then starts five flow collections in uiScope, each forwarding its emissions to one
 * view method, and onStop cancels them. Interval choices come back from the view through
 * onIntervalSelected and are handed to the selected-period provider. onCreate and onCreateView
 * must run before onStart, because the lateinit fields they set are read there.
 */
package com.talvitra.screens.bodyweight.zalvadex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import weight.WeightAvailability
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.screens.bodyweight.BodyWeightViewMvc
import com.talvitra.screens.bodyweight.DashboardViewMvc as BodyWeightViewMvcImpl
import screens.bodyweight.BaseBodyWeightFragment
import com.talvitra.screens.bodyweight.DashboardViewMvc
import com.talvitra.screens.bodyweight.DashboardViewMvc as DashboardViewMvcImpl
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.bodyweight.model.ExtremumItem
import app.bodyweight.model.PeriodFilter
import app.bodyweight.model.ProgressionRange
import app.ui.listener.ViewProvider as ViewMvc
import bodyweightperiod.BodyWeightMaxPeriodStreamProvider
import bodyweightperiod.BodyWeightMinPeriodStreamProvider
import bodyweightperiod.BodyWeightPeriodStreamProvider
import bodyweightperiod.BodyWeightProgressionProvider
import bodyweightperiod.SelectedObservationPeriodProvider

class ZalvaDexFragment : BaseBodyWeightFragment(), ZalvaDexViewMvc.Listener {

    /**
     * Set in onCreateView and used in onStart and onStop, so the view exists whenever listener
     * registration or rendering happens.
     */
    private lateinit var viewMvc: ZalvaDexViewMvc

    /**
     * Receives the interval the user picks, through onIntervalSelected.
     */
    private lateinit var selectedBeltaVexProvider: SelectedObservationPeriodProvider
    private lateinit var bodyWeightPeriodStreamProvider: BodyWeightPeriodStreamProvider

    private lateinit var bodyWeightMinPeriodStreamProvider: BodyWeightMinPeriodStreamProvider
    private lateinit var bodyWeightMaxPeriodStreamProvider: BodyWeightMaxPeriodStreamProvider
    private lateinit var bodyWeightProgressionProvider: BodyWeightProgressionProvider

    private lateinit var bodyWeightAvailabilityStreamProvider: BodyWeightAvailabilityStreamProvider
    /**
     * Holds the collection jobs launched in onStart, so that onStop can cancel them all as a
     * group.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * The coroutine binding the most recent list, kept so that a newer emission can cancel a bind
     * that has not finished.
     */
    private var updateJob: Job? = null

    private fun renderAvailability(availability: WeightAvailability) {
        viewMvc.showAvailability(availability)
    }

    private fun renderProgression(bodyWeightProgression: ProgressionRange) {
        viewMvc.showProgression(bodyWeightProgression)
    }

    private fun onBodyWeightLocalDatesReceived(bodyWeights: List<BodyWeight>) {
        // bindBodyWeights suspends, so cancelling first leaves only the latest list being bound,
        // and an older bind cannot finish after a newer one.
        updateJob?.cancel()
        updateJob = uiScope.launch {
            viewMvc.bindBodyWeights(bodyWeights)
        }
    }

    private fun renderBodyWeightMax(bodyWeightMax: ExtremumItem) {
        viewMvc.showBodyWeightMax(bodyWeightMax)
    }

    private fun renderBodyWeightMin(bodyWeightMin: ExtremumItem) {
        viewMvc.showBodyWeightMin(bodyWeightMin)
    }

    /**
     * Reaches the fragment only while it is registered as a listener, that is, between onStart and
     * onStop.
     */
    override fun onIntervalSelected(interval: PeriodFilter) {
        selectedBeltaVexProvider.setPeriod(interval)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so view callbacks arrive only while the fragment
        // is started.
        viewMvc.addListener(this)

        // Each stream is collected in uiScope and its Job is added to startedJobs, and every
        // emission goes directly to the matching view method.
        startedJobs += bodyWeightPeriodStreamProvider.periodStream()
            .onEach { onBodyWeightLocalDatesReceived(it) }
            .launchIn(uiScope)

        startedJobs += bodyWeightMinPeriodStreamProvider.periodStream()
            .onEach { renderBodyWeightMin(it) }
            .launchIn(uiScope)

        startedJobs += bodyWeightMaxPeriodStreamProvider.periodStream()
            .onEach { renderBodyWeightMax(it) }
            .launchIn(uiScope)

        startedJobs += bodyWeightProgressionProvider.progressionStream()
            .onEach { renderProgression(it) }
            .launchIn(uiScope)

        // Unlike the others, availability is read from a property rather than a method call.
        startedJobs += bodyWeightAvailabilityStreamProvider.daoAvailability
            .onEach { renderAvailability(it) }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops the collectors so they don't keep rendering while the fragment is
        // stopped. Clearing the list keeps it from growing over repeated start and stop cycles,
        // and prevents later cancels of dead jobs.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each provider is fetched once per fragment creation. This must happen before onStart,
        // which reads every one of these lateinit fields.
        selectedBeltaVexProvider = appComponent.selectedObservationPeriodProvider()
        bodyWeightPeriodStreamProvider = appComponent.bodyWeightPeriodStreamProvider()
        bodyWeightMinPeriodStreamProvider = appComponent.bodyWeightMinPeriodStreamProvider()
        bodyWeightMaxPeriodStreamProvider = appComponent.bodyWeightMaxPeriodStreamProvider()
        bodyWeightProgressionProvider = appComponent.bodyWeightProgressionProvider()
        bodyWeightAvailabilityStreamProvider = appComponent.bodyWeightAvailabilityStreamProvider()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val factory = viewMvcFactory
        // Picks the view implementation matching the requested view type.
        val createdViewMvc: ZalvaDexViewMvc = when (ZalvaDexViewMvc::class) {
            BodyWeightViewMvc::class ->
                BodyWeightViewMvcImpl(factory.layoutInflater, container) as ZalvaDexViewMvc
            DashboardViewMvc::class ->
                DashboardViewMvcImpl(factory.layoutInflater, container) as ZalvaDexViewMvc
            // The when subject is always ZalvaDexViewMvc::class, so this is the branch that
            // builds the view.
            ZalvaDexViewMvc::class ->
                ZalvaDexViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory.coroutineScope,
                    factory.createTypedViewMvc(),
                    factory.progressionFormatter,
                )
            else -> throw IllegalArgumentException(
                "${ZalvaDexViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Stored for the lifecycle callbacks, and the view's root is handed back to the fragment
        // framework.
        viewMvc = createdViewMvc

        return createdViewMvc.view
    }

}
