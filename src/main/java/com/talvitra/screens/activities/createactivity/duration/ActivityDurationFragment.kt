/*
 * Wires the duration view to the activity-creation presenter, which is taken from the composition
 * root in onCreate. onStart registers this fragment as listener and starts binding the presenter's
 * stream into the view, and onStop undoes both. Steps from the view go straight to updateActivity.
 * The calories step takes its presenter from the same place.
 */
package com.talvitra.screens.activities.createactivity.duration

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
 * The duration step of creating an activity, after the body weight: the minutes the calories were
 * burned in go to the shared presenter, and forward leads to the calories step.
 */
class ActivityDurationFragment : BaseFragment(), DurationViewMvc.Listener {

    private lateinit var viewMvc: DurationViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var createActivityPresenter: CreateActivityPresenter
    private var activityJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = compositionRoot.screensNavigator
        createActivityPresenter = compositionRoot.createActivityPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DurationViewImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Each start builds a new collection from createActivityPresenter(). The job is kept so
        // onStop can cancel it, which stops updates to the view while the fragment is stopped.
        activityJob = createActivityPresenter().onEach(viewMvc::bindActivity).launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        activityJob?.cancel()
        // Cleared after cancelling, so a repeated onStop finds nothing left to cancel.
        activityJob = null
    }

    override fun onDurationModified(change: Activity2.Duration.ActivityRecordChange) {
        // Passed on as it is; the shown duration changes only when the presenter's stream emits
        // again and bindActivity runs.
        createActivityPresenter.updateActivity(change)
    }

    override fun onNavigateForwardClicked() {
        // Nothing is stored at this step, unlike the calories step; forward only moves on.
        fragmentScope.launch { screensNavigator.navigateForward() }
    }

    override fun onNavigateBackClicked() {
        screensNavigator.navigateBack()
    }
}
