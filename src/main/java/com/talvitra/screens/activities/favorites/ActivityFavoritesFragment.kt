/*
 * Screen that shows the favorite activities list and turns list interactions into navigation or
 * favorite changes. The view is built in onCreateView. Between onStart and onStop the fragment
 * listens to the view and collects the presenter's state into bindActivities. Item and back clicks
 * go to the navigator, while favorite and remove clicks start use cases in the injected scope.
 */
package com.talvitra.screens.activities.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.BaseFragment
import activity.create.CreateActivityFavoriteUseCase
import activity.delete.DeleteActivityFavoriteUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import product.Activity4 as Activity
import navigation.ScreensNavigator
import presenter.ActivityStatePresenter

class ActivityFavoritesFragment : BaseFragment(), ActivityFavoritesViewMvc.Listener {

    private lateinit var viewMvc: ActivityFavoritesViewMvc

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var activityStatePresenter: ActivityStatePresenter
    private lateinit var createActivityFavoriteUseCase: CreateActivityFavoriteUseCase
    private lateinit var deleteActivityFavoriteUseCase: DeleteActivityFavoriteUseCase
    /**
     * Holds the state collection started in onStart so that onStop can cancel it; it is null while
     * the fragment is stopped.
     */
    private var activitiesJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coroutineScope = appComponent().coroutineScope
        screensNavigator = appComponent().screensNavigator
        activityStatePresenter = appComponent().activityStatePresenter
        createActivityFavoriteUseCase = appComponent().createActivityFavoriteUseCase
        deleteActivityFavoriteUseCase = appComponent().deleteActivityFavoriteUseCase
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The factory inflates with its own LayoutInflater
        viewMvc = ActivityFavoritesViewImpl(viewMvcFactory().layoutInflater, container, viewMvcFactory())
        return viewMvc.view
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so clicks are handled only while the fragment is
        // started.
        viewMvc.addListener(this)

        // Every emission replaces the list in the view; the collection runs in fragmentScope and
        // is also cancelled explicitly in onStop.
        activitiesJob = activityStatePresenter.observeState()
            .onEach(viewMvc::bindActivities)
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        activitiesJob?.cancel()
        // Cleared so the next onStart starts a fresh job and a repeated onStop does nothing.
        activitiesJob = null
    }

    override fun onItemClick(activity: Activity) {
        screensNavigator.navigateToActivity(activity)
    }

    override fun onFavoriteClick(activity: Activity) {
        // The result is not checked. In this class the list on screen changes only through
        // emissions bound in onStart.
        coroutineScope.launch {
            createActivityFavoriteUseCase.invoke(activity)
        }
    }

    override fun onRemoveClick(activity: Activity) {
        // Like onFavoriteClick, this launches in the injected scope and ignores the result.
        coroutineScope.launch {
            deleteActivityFavoriteUseCase.invoke(activity)
        }
    }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }
}
