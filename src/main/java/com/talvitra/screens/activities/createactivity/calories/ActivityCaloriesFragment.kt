package com.talvitra.screens.activities.createactivity.calories

import activity.fetch.CreateActivityPresenter
import activity.model.Activity2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * The last step of creating an activity: the calories burned in the duration go to the shared
 * presenter, which works the rate out from them; forward stores the activity and leaves the flow.
 */
class ActivityCaloriesFragment : BaseFragment(), CaloriesViewMvc.Listener {

    private lateinit var viewMvc: CaloriesViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var createActivityPresenter: CreateActivityPresenter
    private var activityJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = compositionRoot.screensNavigator
        createActivityPresenter = compositionRoot.createActivityPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CaloriesViewImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        activityJob = createActivityPresenter().onEach(viewMvc::bindActivity).launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        activityJob?.cancel()
        activityJob = null
    }

    override fun onCaloriesModified(change: Activity2.Calories.VolumeChange) {
        createActivityPresenter.updateProfile(change)
    }

    /**
     * Stores the activity (under a name already stored, it is modified) and only then leaves.
     */
    override fun onNavigateForwardClicked() {
        fragmentScope.launch {
            if (createActivityPresenter.awaitAggregated().isRight()) {
                compositionRoot.upsertActivityUseCase().onSuccess { screensNavigator.navigateForward() }
            }
        }
    }

    override fun onNavigateBackClicked() {
        screensNavigator.navigateBack()
    }
}
