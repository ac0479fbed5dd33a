/*
 * Runs the activity search screen: onCreate takes every collaborator from component(),
 * onCreateView builds the view, and onStart subscribes the fragment to view events and feeds three
 * flows into the view's bind methods. User events are passed on to the navigator, the search-term
 * processor, or the favorite and search-term use cases. The flow collectors are kept in
 * startedJobs from onStart until onStop cancels them. onCreate must run before onStart, because
 * onStart reads the lateinit fields it sets.
 */
package com.talvitra.screens.activities.searchactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import product.Activity4 as Activity
import activity.ActivityIdState
import androidx.lifecycle.lifecycleScope
import activity.create.CreateActivityFavoriteUseCase
import activity.delete.DeleteActivityFavoriteUseCase
import activity.delete.DeleteSearchTermRecordUseCase
import activity.fetch.ActivitiesByNameStreamProvider
import app.search.model.SearchTermRecord
import app.search.model.SearchTermState as SearchTerms
import app.navigation.duration.DurationNavigator
import app.search.SearchTermRepository
import app.search.SearchTermStateProcessor
import snackbar.SnackbarManager
import common.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SearchActivityFragment : BaseFragment(),
    SearchActivityViewMvc.Listener {

    private lateinit var viewMvc: SearchActivityViewMvc

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var snackbarManager: SnackbarManager
    private lateinit var screensNavigator: DurationNavigator
    private lateinit var searchTermsProvider: SearchTermStateProcessor
    private lateinit var activitiesByNameStreamProvider: ActivitiesByNameStreamProvider
    private lateinit var searchTermRecordStreamProvider: SearchTermRepository
    private lateinit var deleteSearchTermRecordUseCase: DeleteSearchTermRecordUseCase
    private lateinit var createActivityFavoriteUseCase: CreateActivityFavoriteUseCase
    private lateinit var deleteActivityFavoriteUseCase: DeleteActivityFavoriteUseCase
    /**
     * Holds only the collectors launched in onStart, so that onStop can cancel exactly those and a
     * later onStart does not add duplicates.
     */
    private val startedJobs = mutableListOf<Job>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields are all set here and are first read in onStart or in later event
        // callbacks; reading one earlier throws UninitializedPropertyAccessException.
        coroutineScope = component().coroutineScope()
        snackbarManager = component().snackbarManager()
        screensNavigator = component().durationNavigator()
        searchTermsProvider = component().activitySearchTermsProvider()
        activitiesByNameStreamProvider = component().activitiesByNameStreamProvider()
        searchTermRecordStreamProvider = component().activitySearchTermRecordStreamProvider()
        deleteSearchTermRecordUseCase = component().deleteActivitySearchTermRecordUseCase()
        createActivityFavoriteUseCase = component().createActivityFavoriteUseCase()
        deleteActivityFavoriteUseCase = component().deleteActivityFavoriteUseCase()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with the screen component's inflater, not the one passed in
        val screenComponent = screenComponent()
        // viewMvc is stored through also before the view is returned, so onStart can bind to it.
        return SearchScreenViewMvcImpl(screenComponent.layoutInflater, container, screenComponent)
            .also { viewMvc = it }
            .view
    }


    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so view events reach the fragment only while it is
        // started.
        viewMvc.addListener(this)
        // lifecycleScope would keep these collectors alive until the fragment is destroyed, so
        // each Job is kept to be cancelled by hand in onStop.
        startedJobs += activitiesByNameStreamProvider.activitiesByNameStream
            .onEach(viewMvc::bindActivities)
            .launchIn(lifecycleScope)

        startedJobs += activitiesByNameStreamProvider.searchState
            .onEach(viewMvc::bindFetchActivityState)
            .launchIn(lifecycleScope)

        startedJobs += searchTermRecordStreamProvider.getRecords()
            .onEach(viewMvc::bindSearchTermRecords)
            .launchIn(lifecycleScope)
    }


    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Clearing after cancel stops dead jobs from piling up over repeated start and stop
        // cycles.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }


    override fun onNavigateBack() {
        screensNavigator.navigateBack()
    }


    override fun onAddActivityRequested() {
        screensNavigator.navigateToDurationPicker()
    }


    override fun onItemClick(activity: Activity) {
        (activity as? ActivityIdState)?.let(screensNavigator::navigateToActivityDuration)
    }


    override fun onRemoveClick(activity: Activity) {
        // Favorite changes run in the component's scope rather than lifecycleScope, so destroying
        // the fragment does not cancel them through lifecycleScope.
        coroutineScope.launch {
            deleteActivityFavoriteUseCase.execute(activity)
        }
    }


    override fun onFavoriteClick(activity: Activity) {
        coroutineScope.launch {
            createActivityFavoriteUseCase.execute(activity)
        }
    }


    override fun onSearchTermsProvided(searchTermState: SearchTerms) {
        // These run in lifecycleScope and are cancelled once the fragment is destroyed.
        lifecycleScope.launch {
            searchTermsProvider.handleState(searchTermState)
        }
    }


    override fun onActivitySearchFailed() {
        lifecycleScope.launch {
            snackbarManager.showSearchFailed()
        }
    }


    override fun onSearchTermSelected(searchTermRecord: SearchTermRecord) {
        lifecycleScope.launch {
            searchTermsProvider.handleRecord(searchTermRecord)
        }
    }


    override fun onSearchTermRemoveRequested(searchTermRecord: SearchTermRecord) {
        // Like the favorite changes, the deletion runs in the component's scope instead of
        // lifecycleScope.
        coroutineScope.launch {
            deleteSearchTermRecordUseCase.execute(searchTermRecord)
        }
    }
}
