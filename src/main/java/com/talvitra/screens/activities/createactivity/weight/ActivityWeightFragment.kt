package com.talvitra.screens.activities.createactivity.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.activities.createactivity.calories.CaloriesViewImpl
import com.talvitra.screens.activities.createactivity.calories.CaloriesViewMvc
import com.talvitra.screens.activities.createactivity.duration.DurationViewImpl
import com.talvitra.screens.activities.createactivity.duration.DurationViewMvc
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewImpl
import com.talvitra.screens.activities.createactivity.name.ActivityNameViewMvc
import com.talvitra.screens.activities.createactivity.weight.pounds.ActivityWeightViewImpl as ActivityWeightPoundsView
import com.talvitra.screens.activities.createactivity.weight.pounds.ActivityWeightViewMvc as ActivityWeightPoundsViewMvc
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider as ViewMvc
import navigation.ScreensNavigator
import activity.fetch.CreateActivityPresenter
import app.weight.Weight

class ActivityWeightFragment : BaseFragment(), ActivityWeightViewMvc.ActivityWeightListener {

    private lateinit var viewMvc: ActivityWeightViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var createActivityPresenter: CreateActivityPresenter
    private var activityJob: Job? = null

    override fun onWeightModified(change: Weight.Change) {
        // The emit suspends, so it runs in fragmentScope and the click handler returns at once.
        fragmentScope.launch { createActivityPresenter.emitWeightChange(change) }
    }

    // Listens to the view and binds every aggregated activity the presenter emits
    override fun onStart() {
        super.onStart()
        // Must stay paired with removeListener in onStop, otherwise the view keeps calling this
        // fragment after onStop.
        viewMvc.addListener(this)
        // This collection runs in fragmentScope and is cancelled in onStop.
        activityJob = createActivityPresenter()
            .onEach(viewMvc::bindActivity)
            .launchIn(fragmentScope)
    }

    // Stops listening to the view
    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        activityJob?.cancel()
        activityJob = null
    }

    override fun onNavigateForwardClicked() {
        fragmentScope.launch {
            // Suspends until the presenter has an aggregated result. Navigation happens only when
            // the result is Right, as on the name and pounds steps; any other result leaves the
            // user on this screen.
            val result = createActivityPresenter.awaitAggregated()
            when {
                result.isRight() -> screensNavigator.navigateForward()
            }
        }
    }

    override fun onNavigateBackClicked() {
        screensNavigator.navigateBack()
    }

    override fun onNavigateUpClicked() {
        screensNavigator.navigateUp()
    }

    // Resolves the dependencies from the component
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onStart and the click handlers read these lateinit fields, so reading them before this
        // assignment throws UninitializedPropertyAccessException.
        screensNavigator = component.screensNavigator
        createActivityPresenter = component.createActivityPresenter
    }

    override fun onHelpClicked() {
        screensNavigator.navigateToHelp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        val viewClass: KClass<*> = ActivityWeightViewMvc::class
        // Picks the view implementation that matches the requested view type
        val newViewMvc: ActivityWeightViewMvc = when (viewClass) {
            ActivityNameViewMvc::class ->
                ActivityNameViewImpl(factory.layoutInflater, container) as ActivityWeightViewMvc
            DurationViewMvc::class ->
                DurationViewImpl(factory.layoutInflater, container) as ActivityWeightViewMvc
            CaloriesViewMvc::class ->
                CaloriesViewImpl(factory.layoutInflater, container) as ActivityWeightViewMvc
            // ActivityWeightView implements ActivityWeightViewMvc directly, so this branch needs
            // no cast.
            ActivityWeightViewMvc::class ->
                ActivityWeightView(factory.layoutInflater, container)
            ActivityWeightPoundsViewMvc::class ->
                ActivityWeightPoundsView(factory.layoutInflater, container) as ActivityWeightViewMvc
            else -> throw IllegalArgumentException(
                "${ActivityWeightViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Stored before returning so onStart and onStop register and unregister against the same view
        // instance.
        viewMvc = newViewMvc
        return newViewMvc.view
    }
}
