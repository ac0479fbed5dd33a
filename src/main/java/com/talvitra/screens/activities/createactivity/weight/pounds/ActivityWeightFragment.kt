/*
 * Drives the pounds weight step of an activity-creation flow by linking a weight view, a presenter
 * and the screen navigator. onCreate must run before onCreateView and onStart, because it sets the
 * lateinit navigator and presenter they use. While the fragment is started, it listens to the view
 * and collects the presenter's activity flow into bindActivity. Button callbacks then save weight
 * steps or move through the flow, with the suspending presenter calls launched in the fragment
 * scope.
 */
package com.talvitra.screens.activities.createactivity.weight.pounds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewImpl
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewMvc
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider
import navigation.ScreensNavigator
import com.talvitra.activity.imperialunits.CreateActivityPoundsPresenter as CreateActivityPresenter
import app.weight.WeightValue

class ActivityWeightFragment : BaseFragment(), ActivityWeightViewMvc.Listener {
    private lateinit var createActivityPresenter: CreateActivityPresenter
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var viewMvc: ActivityWeightViewMvc
    private var activityJob: Job? = null

    override fun onCloseClicked() {
        screensNavigator.close()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val viewFactory = viewComponents()
        // Creates the view implementation matching the requested view type
        viewMvc = when (ActivityWeightViewMvc::class) {
            ActivityNameViewMvc::class ->
                ActivityNameViewImpl(viewFactory.layoutInflater, container) as ActivityWeightViewMvc
            com.talvitra.screens.activities.createactivity.weight.ActivityWeightViewMvc::class ->
                com.talvitra.screens.activities.createactivity.weight.ActivityWeightView(
                    viewFactory.layoutInflater,
                    container
                ) as ActivityWeightViewMvc
            // This branch builds ActivityWeightViewImpl, the view class in this package; any class
            // matched by no branch throws IllegalArgumentException.
            ActivityWeightViewMvc::class ->
                ActivityWeightViewImpl(viewFactory.layoutInflater, container)
            else -> throw IllegalArgumentException(
                "${ActivityWeightViewMvc::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }

        return viewMvc.view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = activityComponent().screensNavigator()
        // CreateActivityPresenter is an import alias for CreateActivityPoundsPresenter, built
        // around the presenter taken from the activity component.
        createActivityPresenter = CreateActivityPresenter(activityComponent().createActivityPresenter)
    }

    override fun onStart() {
        super.onStart()
        // The listener is added here and removed in onStop, so view clicks reach the fragment only
        // while it is started.
        viewMvc.addListener(this)
        // Each activity the presenter's flow emits is bound to the view; the returned Job is kept
        // so onStop can end the collection.
        activityJob = createActivityPresenter
            .invoke()
            .onEach(viewMvc::bindActivity)
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        activityJob?.cancel()
        // Clearing the reference lets the next onStart begin a fresh collection instead of holding
        // a cancelled job.
        activityJob = null
    }

    override fun onNavigateBackClicked() {
        screensNavigator.navigateBack()
    }

    override fun onNavigateForwardClicked() {
        fragmentScope().launch {
            val result = createActivityPresenter.loadActivity()
            // Navigation happens only for a Right result; any other result leaves the user on this
            // screen with no message.
            if (result.isRight()) {
                screensNavigator.navigateForward()
            }
        }
    }

    override fun onWeightModified(change: WeightValue.PoundsValue) {
        fragmentScope().launch {
            // change is the step sent by the pressed button, for example -10 from the minus-ten
            // button, not a new total weight.
            createActivityPresenter.saveWeight(change)
        }
    }

    override fun onResetClicked() {
        screensNavigator.reset()
    }
}
