/*
 * Lets the user step an activity's CalMin value and then complete the determination. onCreate
 * takes collaborators from fragmentComponent and dependencies, onCreateView builds a CalMinView,
 * and onStart binds the presenter's flow for the activity id to that view. Button events return
 * through the Listener methods: value steps go to the presenter, and completion goes to the update
 * use case and then the navigator. onStop undoes what onStart set up.
 */
package com.talvitra.screens.activities.modifyactivity.calmin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.talvitra.activity.ActivityData
import com.talvitra.screens.activities.modifyactivity.name.NameViewImpl
import com.talvitra.screens.activities.modifyactivity.name.NameViewMvc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass
import app.modifyactivity.ModifyActivityFragmentArgs
import app.modifyactivity.ModifyFragmentBase
import mvc.ObservableViewMvc as ViewMvc
import screens.navigation.ScreensNavigator
import activity.fetch.ActivityPresenter
import app.activity.serialization.parseIdDto as toActivityId
import snackbar.SnackbarManager
import app.activity.usecase.UpdateActivityUseCase

class ActivityCalMinFragment : ModifyFragmentBase(), CalMinViewMvc.Listener {

    private lateinit var viewMvc: CalMinViewMvc

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var snackbarManager: SnackbarManager
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var updateActivityUseCase: UpdateActivityUseCase
    private lateinit var updateActivityPresenter: ActivityPresenter
    /**
     * Holds the collection started in onStart so that onStop can cancel it; null while the
     * fragment is stopped.
     */
    private var activityJob: Job? = null

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // The arguments belong to the fragment two levels up
        val activityArgs: ModifyActivityFragmentArgs by requireParentFragment().requireParentFragment().navArgs()
        val activityId = activityArgs.activityId.toActivityId()
        // invoke yields a flow for this id, and each value it emits is bound to the view in
        // uiScope until the job is cancelled.
        val presenter = updateActivityPresenter.invoke(activityId)
        activityJob = presenter.onEach(viewMvc::bindActivity).launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops bindActivity calls on the view once the fragment is stopped.
        activityJob?.cancel()
        activityJob = null
    }

    override fun onNavigateBack() {
        screensNavigator.navigateToSpecifyDuration()
    }

    override fun onCompleteDeterminationClicked() {
        val determinationArgs: ModifyActivityFragmentArgs by requireParentFragment().requireParentFragment().navArgs()
        val activityId = determinationArgs.activityId.toActivityId()
        // Launched in coroutineScope, not uiScope. If the use case fails, no message is shown and
        // no navigation happens.
        coroutineScope.launch {
            updateActivityUseCase(activityId).onSuccess { activity ->
                snackbarManager.showCompletedMessage()
                // If the navigator fails for the updated activity, the user is sent to the
                // provide-duration screen instead.
                screensNavigator.toSpecifyOrProvideDuration(activity).onFailure {
                    screensNavigator.navigateToProvideDuration()
                }
            }
        }
    }

    override fun onCalMinModified(change: ActivityData.Mass.MassChange) {
        // The presenter call runs inside a coroutine, so it may suspend. This method never touches
        // the view; the view only changes through what the collected flow emits.
        uiScope.launch {
            updateActivityPresenter.onChange(change)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned here because onStart and the listener callbacks read these lateinit fields,
        // which would throw if read before they are set.
        coroutineScope = fragmentComponent.coroutineScope
        snackbarManager = fragmentComponent.snackbarManager
        screensNavigator = dependencies.dashboardProvider
        updateActivityUseCase = fragmentComponent.updateActivityUseCase
        updateActivityPresenter = fragmentComponent.updateActivityPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val factory = viewMvcFactory
        val viewMvcClass: KClass<*> = CalMinViewMvc::class
        // Builds the implementation that belongs to the requested view interface
        val calMinView = when (viewMvcClass) {
            NameViewMvc::class -> NameViewImpl(factory.layoutInflater, container) as CalMinViewMvc
            CalMinViewMvc::class -> CalMinView(factory.layoutInflater, container)
            else -> throw IllegalArgumentException(
                "${CalMinViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        viewMvc = calMinView
        return calMinView.view
    }
}
