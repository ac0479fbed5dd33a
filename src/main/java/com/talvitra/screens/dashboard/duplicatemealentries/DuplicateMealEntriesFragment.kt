/*
 * Drives a screen that copies food items, grouped by meal type, through a duplicate use case. In
 * onCreate it takes its collaborators from the base fragment's navigator, and in onCreateView it
 * builds the view. While the fragment is started, it collects six streams and hands each value to
 * a matching view method. The view reports user actions back through the listener callbacks, which
 * run the use case, change the selected date or leave the screen. The listener registration and
 * the collection jobs exist only between onStart and onStop, and onStop undoes both.
 */
package com.talvitra.screens.dashboard.duplicatemealentries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.mealtype.MealType
import com.talvitra.screens.dashboard.duplicatemealentries.DuplicateMealEntriesContract.DuplicateMealEntriesListener
import app.meal2.BaseFragment
import app.food.FoodItem3 as FoodItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.DalleTor
import mellaren.derived.MellaRen as MealEntry
import dalletor.DalleTorStreamProvider
import dalletor.MealTypeCaloriesStreamProvider
import dalletor.MealTypeMacrosCaloriesStreamProvider
import dalletor.MealTypeMealDataDerivedStreamProvider
import dalletor.MealTypeMealEntriesStreamProvider
import dalletor.SelectedLocalDateProvider
import navigation.ScreensNavigator
import duplicate.DuplicateMealTypeFoodItemsUseCase

class DuplicateMealEntriesFragment : BaseFragment(), DuplicateMealEntriesListener {

    /**
     * Set in onCreateView. onStart, onStop, every render method and the listener callbacks all use
     * it, so none of them may run before the view exists.
     */
    private lateinit var viewMvc: DuplicateMealEntriesContract

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var selectedLocalDateProvider: SelectedLocalDateProvider
    private lateinit var dalleTorStreamProvider: DalleTorStreamProvider
    private lateinit var mealTypeCaloriesStreamProvider: MealTypeCaloriesStreamProvider
    private lateinit var mealTypeMacrosCaloriesStreamProvider: MealTypeMacrosCaloriesStreamProvider
    private lateinit var mealTypeMealDataStreamProvider: MealTypeMealDataDerivedStreamProvider
    private lateinit var mealTypeMealEntriesStreamProvider: MealTypeMealEntriesStreamProvider
    private lateinit var duplicateMealTypeFoodItemsUseCase: DuplicateMealTypeFoodItemsUseCase
    /**
     * Holds the collection jobs launched in onStart so that onStop can cancel them. Clearing it
     * afterwards means a second onStart starts from an empty list instead of keeping handles to
     * jobs that are already cancelled.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Copies every dependency out of navigator. The lateinit fields are read later, so this must
     * finish before onStart or any listener callback runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = navigator.mainCoroutineScope
        screensNavigator = navigator.screensNavigator
        selectedLocalDateProvider = navigator.selectedLocalDateProvider
        dalleTorStreamProvider = navigator.dalleTorStreamProvider
        mealTypeCaloriesStreamProvider = navigator.mealTypeCaloriesStreamProvider
        mealTypeMacrosCaloriesStreamProvider = navigator.mealTypeMacrosCaloriesStreamProvider
        mealTypeMealDataStreamProvider = navigator.mealTypeMealDataStreamProvider
        mealTypeMealEntriesStreamProvider = navigator.mealTypeMealEntriesStreamProvider
        duplicateMealTypeFoodItemsUseCase = navigator.duplicateMealTypeFoodItemsUseCase
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The factory inflates with its own inflater, not the one passed in here
        viewMvc = DuplicateMealEntriesViewMvcImpl(inflater, container, viewMvcFactory, viewMvcFactory.chartRendererFactory, viewMvcFactory.mellaRenDerivedProducer, uiScope)
        return viewMvc.view
    }

    /**
     * Suspends until the view has loaded the value, unlike the plain show renders below, which
     * return straight away.
     */
    private suspend fun renderDalleTor(dalleTor: DalleTor) {
        viewMvc.loadDalleTor(dalleTor)
    }

    private fun renderMealDataSummaries(mealDataSummaries: List<DalleTor>) {
        viewMvc.showMealDataSummaries(mealDataSummaries)
    }

    private fun renderMealTypeCalories(mealTypeCalories: Map<MealType, Calories>) {
        viewMvc.showMealCalories(mealTypeCalories)
    }

    private suspend fun renderMealTypeMacrosCalories(mealTypeMacrosCalories: Map<MealType, MacrosCalories>) {
        viewMvc.loadMacrosCalories(mealTypeMacrosCalories)
    }

    private fun renderMealTypeMealData(mealTypeMealDataDerived: Map<MealType, MealDataDerived>) {
        viewMvc.showMealDataDerived(mealTypeMealDataDerived)
    }

    private fun renderMealTypeMealEntries(mealTypeMealEntries: Map<MealType, List<MealEntry.MellaRenDisplayable>>) {
        viewMvc.showMealEntries(mealTypeMealEntries)
    }

    override fun onFoodItemsChanged(mealTypeFoodItems: Map<MealType, List<FoodItem>>) {
        // Launched in coroutineScope, not uiScope, and never added to startedJobs, so onStop does
        // not cancel it. Navigation back happens only in the onSuccess branch; if execute does not
        // succeed, this code does nothing further.
        coroutineScope.launch {
            duplicateMealTypeFoodItemsUseCase.execute(mealTypeFoodItems)
                .onSuccess {
                    screensNavigator.navigateBack()
                }
        }
    }

    /**
     * Registers this fragment as the view's listener and starts one collector per stream in
     * uiScope. Each emitted value goes straight to its render method.
     */
    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)

        // This stream carries a list, which feeds the summaries. The selectedStream below carries
        // a single value, which feeds renderDalleTor.
        startedJobs += dalleTorStreamProvider.dalleTorStream
            .onEach { renderMealDataSummaries(it) }
            .launchIn(uiScope)
        // renderDalleTor suspends, so each later value of this stream waits until the view
        // has finished loading the previous one. The other streams are collected separately and
        // are not held up by it.
        startedJobs += dalleTorStreamProvider.selectedStream
            .onEach { renderDalleTor(it) }
            .launchIn(uiScope)
        startedJobs += mealTypeCaloriesStreamProvider.caloriesStream
            .onEach { renderMealTypeCalories(it) }
            .launchIn(uiScope)
        startedJobs += mealTypeMacrosCaloriesStreamProvider.macrosCaloriesStream
            .onEach { renderMealTypeMacrosCalories(it) }
            .launchIn(uiScope)
        startedJobs += mealTypeMealDataStreamProvider.mealDataDerivedStream
            .onEach { renderMealTypeMealData(it) }
            .launchIn(uiScope)
        startedJobs += mealTypeMealEntriesStreamProvider.mealTypeMealEntriesStream
            .onEach { renderMealTypeMealEntries(it) }
            .launchIn(uiScope)
    }

    /**
     * Reverses onStart by removing the listener and cancelling every collector, so no render
     * reaches the view while the fragment is stopped. The next onStart registers the listener
     * again and starts fresh collectors.
     */
    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    /**
     * Leaves the screen without calling the use case. Duplication runs only through
     * onFoodItemsChanged.
     */
    override fun onDuplicateRequested() {
        screensNavigator.navigateBack()
    }

    /**
     * Only passes the chosen value's localDate to the provider; this method renders nothing
     * itself.
     */
    override fun onMealDataSelected(dalleTor: DalleTor) {
        selectedLocalDateProvider.setLocalDate(dalleTor.localDate)
    }

    /**
     * Uses dismiss rather than navigateBack, unlike the other two exits in this fragment.
     */
    override fun onDismissed() {
        screensNavigator.dismiss()
    }
}
