/*
 * A fragment that shows a week's body weights and whether weight data is available. onCreate takes
 * two stream providers from binding, and onCreateView builds the view and keeps it in viewMvc.
 * onStart then collects both streams in uiScope and passes each emission to the view. onStop
 * cancels those collections. The fragment lifecycle runs onCreate and onCreateView before onStart,
 * so every lateinit field is set before any emission is shown.
 */
package com.talvitra.screens.bodyweight.weekweightsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import weight.WeightAvailability
import screens.bodyweight.BaseBodyWeightFragment
import com.talvitra.screens.bodyweight.BodyWeightViewMvc
import com.talvitra.screens.bodyweight.DashboardViewMvc as BodyWeightViewMvcImpl
import com.talvitra.screens.bodyweight.DashboardViewMvc
import com.talvitra.screens.bodyweight.DashboardViewMvc as DashboardViewMvcImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider as ViewMvc
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import bodyweight.fetch.BodyWeightWeekdayStreamProvider
import app.bodyweight.model.WeightDisplay
import weight.ZalvaDexView as WeekWeightSummaryViewMvc
import weight.ZalvaDexViewImpl as WeekWeightSummaryViewMvcImpl

class WeekZalvaDexFragment : BaseBodyWeightFragment() {

    private lateinit var viewMvc: WeekWeightSummaryViewMvc
    private lateinit var bodyWeightWeekdayStreamProvider: BodyWeightWeekdayStreamProvider
    private lateinit var bodyWeightAvailabilityStreamProvider: BodyWeightAvailabilityStreamProvider
    /**
     * Holds the collector jobs started in onStart. Clearing them in onStop means a later onStart
     * adds fresh collectors instead of stacking duplicates on old ones.
     */
    private val startedJobs = mutableListOf<Job>()
    /**
     * Holds only the most recent bind job, so a newer weekday list can replace one still being
     * bound.
     */
    private var weekdaysJob: Job? = null

    private fun showBodyWeightAvailability(bodyWeightAvailability: WeightAvailability) {
        viewMvc.setAvailability(bodyWeightAvailability)
    }

    private fun showBodyWeightWeekdays(weekdays: List<WeightDisplay>) {
        // Cancels any earlier bind that is still running, so a stale list cannot finish after a
        // newer one.
        weekdaysJob?.cancel()
        weekdaysJob = uiScope.launch {
            viewMvc.bindWeekdayWeights(weekdays)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each weekday list emitted by the stream starts a new bind through
        // showBodyWeightWeekdays.
        startedJobs += bodyWeightWeekdayStreamProvider.bodyWeightWeekdayStream
            .onEach { weekdays -> showBodyWeightWeekdays(weekdays) }
            .launchIn(uiScope)
        startedJobs += bodyWeightAvailabilityStreamProvider.daoAvailability
            .onEach { bodyWeightAvailability ->
                showBodyWeightAvailability(bodyWeightAvailability)
            }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        // Cancelling stops both stream collections while the fragment is not visible.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both providers must be assigned here because onStart reads them without a check.
        bodyWeightWeekdayStreamProvider = binding.bodyWeightWeekdayStreamProvider
        bodyWeightAvailabilityStreamProvider = binding.bodyWeightAvailabilityStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        val viewMvcClass = WeekWeightSummaryViewMvc::class
        // Picks the view implementation that matches the requested view interface
        val newViewMvc: WeekWeightSummaryViewMvc = when (viewMvcClass) {
            BodyWeightViewMvc::class ->
                BodyWeightViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            DashboardViewMvc::class ->
                DashboardViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            // This implementation also receives a second view from factory.createViewMvc(), along
            // with the inflater and container.
            WeekWeightSummaryViewMvc::class ->
                WeekWeightSummaryViewMvcImpl(factory.layoutInflater, container, factory.createViewMvc())
            else -> throw IllegalArgumentException(
                "${WeekWeightSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Storing the view here lets later stream emissions reach it.
        viewMvc = newViewMvc
        return newViewMvc.view
    }

}
