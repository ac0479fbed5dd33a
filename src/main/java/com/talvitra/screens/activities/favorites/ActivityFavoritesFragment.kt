package com.talvitra.screens.activities.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.BaseFragment
import create.CreateActivityFavoriteUseCase
import delete.DeleteActivityFavoriteUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import model.Activity
import navigation.ScreensNavigator
import presenter.ActivityStatePresenter

class ActivityFavoritesFragment : BaseFragment(), ActivityFavoritesViewMvc.Listener {

    private lateinit var viewMvc: ActivityFavoritesViewMvc

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var activityStatePresenter: ActivityStatePresenter
    private lateinit var createActivityFavoriteUseCase: CreateActivityFavoriteUseCase
    private lateinit var deleteActivityFavoriteUseCase: DeleteActivityFavoriteUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dependencies are resolved in onCreate so they are ready before onCreateView and onStart
        // use them.
        coroutineScope = appComponent().coroutineScope
        screensNavigator = appComponent().screensNavigator
        activityStatePresenter = appComponent().activityStatePresenter
        createActivityFavoriteUseCase = appComponent().createActivityFavoriteUseCase
        deleteActivityFavoriteUseCase = appComponent().deleteActivityFavoriteUseCase
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The factory inflates with its own LayoutInflater
        viewMvc = viewMvcFactory().getViewMvc<ActivityFavoritesViewMvc>(container)
        return viewMvc.getView()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so row and back events are handled only
        // while the fragment is started.
        viewMvc.addListener(this)

        // A new collection is launched in fragmentScope() on every onStart, after the listener is
        // attached.
        activityStatePresenter.observeState()
            .onEach(viewMvc::bindActivities)
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onItemClick(activity: Activity) {
        screensNavigator.navigateToActivity(activity)
    }

    override fun onFavoriteStateSelected(activity: Activity) {
        // The app component's scope lets the favorite write finish even if this fragment goes
        // away; the result is not checked.
        coroutineScope.launch {
            createActivityFavoriteUseCase.invoke(activity)
        }
    }

    override fun onFavoriteStateUnselected(activity: Activity) {
        coroutineScope.launch {
            deleteActivityFavoriteUseCase.invoke(activity)
        }
    }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }
}
