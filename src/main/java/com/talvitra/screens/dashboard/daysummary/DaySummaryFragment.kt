/*
 * Fragment that shows a summary of the selected day. onCreate pulls its collaborators from
 * compositionRoot, onCreateView builds a DaySummaryView, and onStart subscribes to several flows,
 * pushing each emission to the view, all collected in uiScope. onStop undoes onStart by removing
 * the listener and cancelling every collection job, so each onStart/onStop pair leaves no
 * collectors running. Click callbacks from the view either navigate or open a dialog. Date-range
 * picker events start meal-entry duplication in a separate coroutineScope.
 */
package com.talvitra.screens.dashboard.daysummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.AnyMellaRenAvailabilityProvider
import availability.SelectedDateAvailabilityProvider
import app.meal2.BaseFragment
import arrow.core.None
import arrow.core.Option
import arrow.core.none
import arrow.core.some
import arrow.core.Some
import date.selection.SelectedDateLabelProvider
import dialogs.DialogsEventBus
import dialogs.DialogsManager
import app.mellaren.duplicate.DuplicateMealEntriesUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.mellaren.fetch.MacrosCaloriesSelectedDateStreamProvider as MacrosCaloriesStreamProvider
import mealdata.MealDataAggregatedStreamProvider
import navigation.ScreensNavigator

class DaySummaryFragment : BaseFragment(), DaySummaryContract.DaySummaryListener {

    private lateinit var dialogsManager: DialogsManager
    private lateinit var dialogsEventBus: DialogsEventBus
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var duplicateMealEntriesUseCase: DuplicateMealEntriesUseCase
    private lateinit var selectedDateLabelProvider: SelectedDateLabelProvider
    private lateinit var selectedDateAvailabilityProvider: SelectedDateAvailabilityProvider
    private lateinit var anyMellaRenAvailabilityProvider: AnyMellaRenAvailabilityProvider
    private lateinit var mealDataAggregatedStreamProvider: MealDataAggregatedStreamProvider
    private lateinit var macrosCaloriesStreamProvider: MacrosCaloriesStreamProvider

    private lateinit var viewMvc: DaySummaryContract
    /**
     * Jobs of the flow collections started in onStart, kept so onStop can cancel them all and
     * restarting does not double the collectors.
     */
    private val startedJobs = mutableListOf<Job>()
    /**
     * Holds the job of the latest macros update; it starts from none() until the first emission
     * arrives.
     */
    private var providerState: Option<out Job> = none()

    /**
     * All lateinit fields are set here, so this must run before onStart or onCreateView touch
     * them, or an UninitializedPropertyAccessException is thrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogsManager = compositionRoot.dialogsManager()
        dialogsEventBus = compositionRoot.dialogsEventBus()
        screensNavigator = compositionRoot.screensNavigator()
        coroutineScope = compositionRoot.coroutineScope()
        duplicateMealEntriesUseCase = compositionRoot.duplicateMealEntriesUsecase()
        selectedDateLabelProvider = compositionRoot.selectedDateLabelProvider()
        selectedDateAvailabilityProvider = compositionRoot.selectedDateAvailabilityProvider()
        anyMellaRenAvailabilityProvider = compositionRoot.anyMellaRenAvailabilityProvider()
        mealDataAggregatedStreamProvider = compositionRoot.mealDataAggregatedStreamProvider()
        macrosCaloriesStreamProvider = compositionRoot.macrosCaloriesStreamProvider()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built with viewMvcFactory's inflater and pie renderer rather than the
        // inflater passed in.
        viewMvc = DaySummaryView(
            viewMvcFactory.layoutInflater,
            container,
            viewMvcFactory.createPieRenderer()
        )
        return viewMvc.view
    }

    override fun onStart() {
        super.onStart()
        // The listener is registered only while started, so clicks reach onMealsClicked and
        // onDetailsClicked only between onStart and onStop.
        viewMvc.addListener(this)

        // Each launchIn(uiScope) returns the collection Job, which is added to startedJobs for
        // cancelling in onStop.
        startedJobs += selectedDateLabelProvider
            .labelStream
            .onEach(viewMvc::showSelectedDate)
            .launchIn(uiScope)

        startedJobs += selectedDateAvailabilityProvider
            .availabilityStream
            .onEach(viewMvc::updateAvailability)
            .launchIn(uiScope)

        startedJobs += anyMellaRenAvailabilityProvider
            .mellaRenAvailabilityStream
            .onEach(viewMvc::updateMellaRenAvailability)
            .launchIn(uiScope)

        startedJobs += mealDataAggregatedStreamProvider
            .mealDataAggregatedStream
            .onEach(viewMvc::showMealDataAggregated)
            .launchIn(uiScope)

        // Each macros emission cancels the still-running update job from the previous emission
        // before launching a new one. For example, if B arrives while A's update is unfinished, A
        // is cancelled and only B's update runs on.
        startedJobs += macrosCaloriesStreamProvider
            .macrosCaloriesSelectedDateStream
            .onEach { macrosCalories ->
                // Cancel the previous update before starting a new one
                when (val state = providerState) {
                    is None -> Unit
                    is Some -> Some(state.value.cancel())
                }
                val job = uiScope.launch {
                    viewMvc.updateMacrosCalories(macrosCalories)
                }
                // Stores the new job so the next emission can cancel it.
                providerState = job.some()
            }
            .launchIn(uiScope)

        startedJobs += dialogsEventBus
            .provideDateRangePickerEvents()
            .onEach {
                // Launched in coroutineScope, not uiScope, so the job is not in startedJobs and
                // onStop does not cancel a duplication already in progress. The event's startDate
                // and endDate become the lower and upper bounds of the range.
                coroutineScope.launch {
                    duplicateMealEntriesUseCase(dateRangeLowerBound = it.startDate, dateRangeUpperBound = it.endDate)
                }
            }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling and then clearing leaves the list empty for the next onStart.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    /**
     * Click callback from the view, opening the food-item screen.
     */
    override fun onMealsClicked() {
        screensNavigator.navigateToFoodItem()
    }

    override fun onDetailsClicked() {
        dialogsManager.showDetailsDialog()
    }
}
