/*
 * Runs the step of activity creation where the activity is named, joining a view to a presenter
 * and navigator taken from the composition root. Dependencies arrive in onCreate, the view is
 * built in onCreateView, and listener registration and presenter collection live between onStart
 * and onStop. The view reports label edits and clicks through the listener callbacks. Label edits
 * go to the presenter, forward clicks wait for the presenter's aggregated result before
 * navigating, and presenter emissions flow back into the view.
 */
package com.talvitra.screens.activities.createactivity.name

import arrow.core.Either
import base.BaseFragment
import com.talvitra.screens.activities.createactivity.weight.ActivityWeightView
import com.talvitra.screens.activities.createactivity.weight.ActivityWeightViewMvc
import com.talvitra.screens.activities.createactivity.weight.pounds.ActivityWeightViewImpl as ActivityWeightPoundsView
import com.talvitra.screens.activities.createactivity.weight.pounds.ActivityWeightViewMvc as ActivityWeightPoundsViewMvc
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider as ViewMvc
import navigation.ScreensNavigator
import activity.fetch.CreateActivityPresenter
import activity.model.Activity2 as Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ActivityNameFragment : BaseFragment(),
    ActivityNameViewMvc.CreateRecipeViewListener {

    /**
     * Assigned in onCreateView and read by onStart and the callbacks; reading this lateinit
     * property before it is assigned throws.
     */
    private lateinit var viewMvc: ActivityNameViewMvc

    private lateinit var screensNavigator: ScreensNavigator

    private lateinit var createActivityPresenter: CreateActivityPresenter
    /**
     * Handle of the running presenter collection; it is null before the first onStart and after
     * each onStop.
     */
    private var activityJob: Job? = null

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Each presenter emission rebinds the view. Collection runs in fragmentScope and is
        // cancelled in onStop.
        activityJob = createActivityPresenter
            .invoke()
            .onEach(viewMvc::bindActivity)
            .launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        // Removing the listener stops clicks and text changes from reaching the fragment while it
        // is stopped.
        viewMvc.removeListener(this)
        // Cancelling and clearing the handle means each onStart begins exactly one new collection,
        // and a stopped fragment stops rebinding its view.
        activityJob?.cancel()
        activityJob = null
    }

    override fun onNavigateForwardClicked() {
        fragmentScope
            .launch {
                // Suspends in fragmentScope until the presenter yields an Either. Right moves to
                // the next screen. Left hands the error to the view, which shows only the error
                // kinds it handles.
                when (val activity = createActivityPresenter.awaitAggregated()) {
                    is Either.Right -> {
                        screensNavigator.navigateForward()
                    }
                    is Either.Left -> {
                        viewMvc.showError(activity.value)
                    }
                }
            }
    }

    override fun onNavigateBackClicked() {
        screensNavigator.navigateBack()
    }

    override fun onLabelChanged(label: Activity.ActivityLabel) {
        // Every text change arrives here, so the presenter receives each intermediate label, not
        // only the final one.
        createActivityPresenter.updateLabel(label)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView and onStart, so both lateinit dependencies are set
        // before those methods read them.
        screensNavigator = compositionRoot.screensNavigator
        createActivityPresenter = compositionRoot.createActivityPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val factory = viewMvcFactory
        // Picks the view implementation matching the requested view type
        viewMvc = when (ActivityNameViewMvc::class) {
            ActivityNameViewMvc::class ->
                ActivityNameViewImpl(factory.layoutInflater, container)
            ActivityWeightViewMvc::class ->
                ActivityWeightView(factory.layoutInflater, container) as ActivityNameViewMvc
            ActivityWeightPoundsViewMvc::class ->
                ActivityWeightPoundsView(factory.layoutInflater, container) as ActivityNameViewMvc
            else -> throw IllegalArgumentException(
                "${ActivityNameViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Returns the root of the inflated implementation so the fragment displays that layout.
        return viewMvc.view
    }
}
