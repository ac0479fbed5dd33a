/*
 * Shows a nutrition summary screen. onCreate takes three stream providers from fragmentNavigator,
 * and onCreateView builds the view. Between onStart and onStop the fragment collects the selected
 * period, the derived meal data and the availability streams into that view. A period picked in
 * the view comes back through onIntervalSelected into the selected-period provider, whose stream
 * then drives showBeltaVex. The calls must come in the order onCreate, onCreateView, onStart. The
 * fragment is the view's listener only between onStart and onStop.
 */
package com.talvitra.screens.dashboard.nutritionsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import calendar.state.AvailabilityState
import app.meal2.BaseFragment
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionViewMvcImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mellaren.derived.NutritionEntry
import mellaren.derived.Period
import app.mellaren.fetch.MealDataDerivedPeriodStreamProvider
import app.mellaren.fetch.MellaRenStreamProvider
import app.ui.listener.ViewProvider as ViewMvc
import beltavex.SelectedBeltaVexProvider
import kotlin.reflect.KClass

class NutritionSummaryFragment :
    BaseFragment(),
    NutritionSummaryViewMvc.ObservationIntervalListener {

    private lateinit var viewMvc: NutritionSummaryViewMvc

    private lateinit var selectedBeltaVexProvider: SelectedBeltaVexProvider

    private lateinit var mealDataDerivedPeriodStreamProvider: MealDataDerivedPeriodStreamProvider

    private lateinit var mellaRenAvailabilityStreamProvider: MellaRenStreamProvider
    /**
     * Holds the three collector jobs launched in onStart. onStop cancels and clears them, so a
     * restart does not leave duplicate collectors writing to the view.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Holds the render launched for the latest meal data list, so a newer emission can cancel a
     * render that is still running.
     */
    private var mealDataJob: Job? = null

    /**
     * The view is not updated here. The new period reaches it only when the provider's stream
     * emits and the collector started in onStart calls bindBeltaVex.
     */
    override fun onIntervalSelected(interval: Period) {
        selectedBeltaVexProvider.update(interval)
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Each collector runs in uiScope and calls into viewMvc, so onCreateView must have set
        // viewMvc before onStart runs.
        startedJobs += selectedBeltaVexProvider.stream
            .onEach { beltaVex ->
                bindBeltaVex(beltaVex)
            }
            .launchIn(uiScope)

        startedJobs += mealDataDerivedPeriodStreamProvider.stream
            .onEach { mealData ->
                bindMealData(mealData)
            }
            .launchIn(uiScope)

        startedJobs += mellaRenAvailabilityStreamProvider.stream
            .onEach { availability ->
                bindAvailability(availability)
            }
            .launchIn(uiScope)
    }

    /**
     * The listener is removed and the flow collectors started in onStart are cancelled here.
     */
    override fun onStop() {
        super.onStop()
        // Once the listener is removed, the view no longer calls onIntervalSelected on this
        // fragment while it is stopped.
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The providers are lateinit, so onStart would throw if it ran before these assignments.
        selectedBeltaVexProvider = fragmentNavigator.selectedBeltaVexProvider
        mealDataDerivedPeriodStreamProvider = fragmentNavigator.mealDataDerivedPeriodStreamProvider
        mellaRenAvailabilityStreamProvider = fragmentNavigator.mellaRenAvailabilityStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // Picks the view implementation that matches the requested view type
        val viewMvcClass: KClass<*> = NutritionSummaryViewMvc::class
        viewMvc = when (viewMvcClass) {
            NutritionSummaryViewMvc::class ->
                NutritionSummaryViewMvcImpl(factory.layoutInflater, container, factory.createStackedRenderer())
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewMvcImpl(factory.layoutInflater, container, factory.chartRendererFactory) as NutritionSummaryViewMvc
            else -> throw IllegalArgumentException(
                "${NutritionSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        return viewMvc.view
    }

    private fun bindBeltaVex(beltaVex: Period) {
        viewMvc.showBeltaVex(beltaVex)
    }

    private fun bindAvailability(availability: AvailabilityState) {
        viewMvc.showAvailability(availability)
    }

    private fun bindMealData(mealData: List<NutritionEntry>) {
        // renderMealData suspends, so if lists arrive in quick succession, an older render still
        // in progress is cancelled before the newer list starts rendering.
        mealDataJob?.cancel()
        mealDataJob = uiScope.launch {
            viewMvc.renderMealData(mealData)
        }
    }
}
