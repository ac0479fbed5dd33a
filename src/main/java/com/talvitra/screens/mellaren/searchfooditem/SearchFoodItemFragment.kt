/*
 * Shows a food item search screen: the user's search terms go to a search term processor, and the
 * matching items, the fetch state and the saved search term records come back as three flows that
 * the fragment forwards to its view. Dependencies are taken from the screen component in
 * onActivityCreated, the view is built in onCreateView, and the view listener and flow collectors
 * run only between onStart and onStop. View events lead to navigation, snackbar posts, ignoring a
 * food item or deleting a saved search term. Each handler does its work in a launched coroutine
 * except the back and close handlers.
 */
package com.talvitra.screens.mellaren.searchfooditem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fooditem.fetch.FetchState
import app.fooditem.fetch.FoodItemsByNameStreamProvider
import nutrition.FoodItemMacrosCalories as FoodItem
import nutrition.FoodItemServingDerived as FoodItemDetail
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.food.screens.BaseFoodScreenFragment
import app.nav.fooditem.ScreensNavigator as SearchFoodItemNavigator
import app.search.state.SearchInput
import app.search.state.SearchResult
import app.search.state.SearchTextState
import amount.AmountData
import app.snackbar.SnackbarDataBus
import fooditem.usecase.delete.DeleteSearchTermRecordUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import search.SearchTermProcessor
import search.SearchTermRecords
import common.result.ResultSuccess
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem

class SearchFoodItemFragment : BaseFoodScreenFragment(),
    FoodItemsViewMvc.CreateRecipeViewListener {

    /**
     * Assigned in onCreateView; every show method and flow collector writes through it, so none of
     * them may run before the view exists.
     */
    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: SearchFoodItemNavigator
    private lateinit var servingNavigator: app.fooditem.sytavel.FoodItemNavigator
    private lateinit var fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var searchTermsProvider: SearchTermProcessor
    private lateinit var foodItemsByNameStreamProvider: FoodItemsByNameStreamProvider
    private lateinit var searchTermRecordStreamProvider: SearchTermRecords
    private lateinit var deleteSearchTermRecordUseCase: DeleteSearchTermRecordUseCase
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    /**
     * Holds the collector jobs started in onStart so that onStop can cancel exactly those.
     */
    private val startedJobs = mutableListOf<Job>()

    private fun showFetchFoodItemState(fetchFoodItemState: FetchState) {
        viewMvc.showFetchFoodItemState(fetchFoodItemState)
    }

    private fun showFoodItems(foodItems: SearchResult) {
        viewMvc.showFoodItems(foodItems)
    }

    private fun showSearchTermRecords(searchTermRecords: List<SearchInput>) {
        viewMvc.showSearchTermRecords(searchTermRecords)
    }

    /**
     * Only hands the state to the processor; matching items and fetch state reach the screen
     * through the flows collected in onStart, not through this call.
     */
    override fun onFoodItemSearchTermsProvided(searchTermState: SearchTextState) {
        coroutineScopeOfView.launch {
            searchTermsProvider.processState(searchTermState)
        }
    }

    /**
     * Inflates through viewMvcFactory's inflater rather than the one passed in, and stores the
     * view object in viewMvc before returning its root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FoodItemsViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory.foodItemViewMvcFactory, uiScope)
            .also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so view events reach this fragment only while it
        // is started.
        viewMvc.addListener(this)
        // Items, fetch state and search term records are collected as three separate flows, so
        // each view update can arrive in any order. onStop cancels them.
        startedJobs += foodItemsByNameStreamProvider
            .getFoodItems()
            .onEach(::showFoodItems)
            .launchIn(coroutineScopeOfView)
        startedJobs += foodItemsByNameStreamProvider
            .getState()
            .onEach(::showFetchFoodItemState)
            .launchIn(coroutineScopeOfView)
        startedJobs += searchTermRecordStreamProvider
            .searchTerms
            .onEach(::showSearchTermRecords)
            .launchIn(coroutineScopeOfView)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Clearing after cancelling matters across repeated start and stop: after two cycles the
        // list holds three jobs, not six, and no cancelled job is cancelled again.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onIgnoreFoodItemClicked(foodItem: FoodItem) {
        // Runs in the screen component's coroutineScope rather than coroutineScopeOfView, as does
        // deleting a search term record.
        coroutineScope.launch {
            upsertFoodItemIgnoredUseCase(foodItem)
        }
    }

    override fun onNavigateBackRequested() {
        screensNavigator.goBack()
    }

    override fun onSnackbarDataReceived(data: AmountData) {
        coroutineScopeOfView.launch {
            snackbarDataBus.post(data)
        }
    }

    override fun onDeleteSearchTermRecordClicked(searchTermRecord: SearchInput) {
        coroutineScope.launch {
            deleteSearchTermRecordUseCase(searchTermRecord)
        }
    }

    override fun onFoodItemClicked(foodItem: FoodItem) {
        coroutineScopeOfView.launch {
            screensNavigator.toSpecifyOrProvideFoodItemAmount(foodItem)
        }
    }

    /**
     * Closing the search leads to the create food item screen, not back to the previous screen.
     */
    override fun onCloseRequested() {
        screensNavigator.toCreateFoodItem()
    }

    /**
     * Android calls onCreateView before this and onStart after it, so every lateinit dependency is
     * set before onStart collects the flows.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        screensNavigator = screenComponent.searchFoodItemNavigator()
        servingNavigator = screenComponent.modifyFoodItemServingNavigator()
        fetchUnitSystemStateUseCase = screenComponent.servingFetchUnitSystemStateUseCase()
        snackbarDataBus = screenComponent.snackbarDataBus()
        searchTermsProvider = screenComponent.searchTermsProvider()
        foodItemsByNameStreamProvider = screenComponent.foodItemsByNameStreamProvider()
        searchTermRecordStreamProvider = screenComponent.searchTermRecordStreamProvider()
        deleteSearchTermRecordUseCase = screenComponent.deleteSearchTermRecordUseCase()
        upsertFoodItemIgnoredUseCase = screenComponent.upsertFoodItemIgnoredUseCase()
    }

    /**
     * A saved record is sent back through the same processor that handles typed search terms.
     */
    override fun onSearchTermRecordClicked(searchTermRecord: SearchInput) {
        coroutineScopeOfView.launch {
            searchTermsProvider.submitRecord(searchTermRecord)
        }
    }

    /** Under the imperial unit system the serving is given in ounces, through the ounces action. */
    override fun onFoodItemDetailRequested(foodItem: FoodItemDetail) {
        coroutineScopeOfView.launch {
            // If fetching the unit system does not return a ResultSuccess, the safe cast yields
            // null, the comparison is false, and the metric serving screen opens.
            if ((fetchUnitSystemStateUseCase() as? ResultSuccess)?.value == UnitSystem.Imperial) servingNavigator.openJalleLix(foodItem)
            else screensNavigator.toSpecifyFoodItemServing(foodItem)
        }
    }
}
