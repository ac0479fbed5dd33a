/*
 * Shows the promotion-state screen, keeps it in step with a promotion stream and passes update
 * requests from the view to a use case. onCreate fetches the navigator, coroutine scope, use case
 * and stream provider. onCreateView builds and stores the view, and onStart registers as listener
 * and collects the stream in uiScope, rendering each value. onStop unregisters and cancels only
 * that collection; update requests run in the separate coroutineScope, so onStop does not cancel
 * them.
 */
package com.talvitra.screens.fitbit.promotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import auth.BaseFragment
import auth.ProgressViewMvc
import auth.ProgressViewMvcImpl
import com.talvitra.screens.fitbit.activitydaysummary.ActivityDaySummaryViewMvc
import com.talvitra.screens.fitbit.activitydaysummary.ActivityDaySummaryViewMvcImpl
import com.talvitra.screens.fitbit.authorization.AuthorizationViewImpl
import com.talvitra.screens.fitbit.authorization.AuthorizationViewMvc
import com.talvitra.screens.fitbit.error.RefreshAccessTokenViewImpl
import com.talvitra.screens.fitbit.error.RefreshAccessTokenViewMvc
import com.talvitra.screens.fitbit.revocation.RevocationViewImpl
import com.talvitra.screens.fitbit.revocation.RevocationViewMvc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider
import app.auth.model.Promotion
import navigation.ScreensNavigator
import app.promotion.UpdatePromotionStateUseCase
import app.activity.streams.PromotionStateStreamProvider
import kotlin.reflect.KClass

class PromotionStateFragment : BaseFragment(), PromotionStateViewMvc.Listener {
    // Screen level dependencies
    private lateinit var viewMvc: PromotionStateViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var updatePromotionStateUseCase: UpdatePromotionStateUseCase
    private lateinit var promotionStateStreamProvider: PromotionStateStreamProvider
    /**
     * Job of the stream collection; it is set in onStart and cleared in onStop, so each start
     * launches a single fresh collection.
     */
    private var promotionJob: Job? = null

    override fun onNavigateBack() {
        // Returns to the previous screen, unlike the refresh-error screen, which always goes to
        // the profile.
        screensNavigator.navigateBack()
    }

    override fun onStart() {
        super.onStart()

        viewMvc.addListener(this)

        // Each Promotion from the stream goes to dispatchPromotionState, and launchIn binds the
        // collection to uiScope and returns the Job that onStop cancels.
        promotionJob = promotionStateStreamProvider.getPromotionStream()
            .onEach(::dispatchPromotionState)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        promotionJob?.cancel()
        promotionJob = null
    }

    override fun onUpdatePromotionStateClicked(promotionState: Promotion) {
        // Runs in coroutineScope, not uiScope, so the update can outlive onStop. The screen
        // changes only when the stream later emits the new state, because renderPromotionState is
        // called only from dispatchPromotionState.
        coroutineScope.launch {
            updatePromotionStateUseCase(promotionState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four dependencies must be set here, before onCreateView and onStart use them;
        // reading an unset lateinit field throws UninitializedPropertyAccessException.
        screensNavigator = controllerComponent.screensNavigator()
        coroutineScope = controllerComponent.coroutineScope()
        updatePromotionStateUseCase = controllerComponent.updatePromotionStateUseCase()
        promotionStateStreamProvider = controllerComponent.promotionStateStreamProvider()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // The class is fixed to PromotionStateViewMvc, so the when below takes that branch and
        // builds a PromotionStateViewImpl.
        val viewMvcClass: KClass<*> = PromotionStateViewMvc::class
        // Build the view implementation registered for the requested view type
        val viewMvc = when (viewMvcClass) {
            AuthorizationViewMvc::class ->
                AuthorizationViewImpl(factory.layoutInflater, container) as PromotionStateViewMvc
            RevocationViewMvc::class ->
                RevocationViewImpl(factory.layoutInflater, container) as PromotionStateViewMvc
            PromotionStateViewMvc::class ->
                PromotionStateViewImpl(factory.layoutInflater, container)
            ProgressViewMvc::class ->
                ProgressViewMvcImpl(factory.layoutInflater, container) as PromotionStateViewMvc
            ActivityDaySummaryViewMvc::class ->
                ActivityDaySummaryViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory.activityDaySummaryDependency
                ) as PromotionStateViewMvc
            RefreshAccessTokenViewMvc::class ->
                RefreshAccessTokenViewImpl(factory.layoutInflater, container) as PromotionStateViewMvc
            else -> throw IllegalArgumentException(
                "${PromotionStateViewMvc::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }
        // The view is stored before it is returned so that onStart and dispatchPromotionState can
        // reach it.
        this.viewMvc = viewMvc
        return viewMvc.view
    }

    /**
     * Unpromoted hides the layout and Promoted shows it.
     */
    private fun dispatchPromotionState(promotionState: Promotion) =
        viewMvc.renderPromotionState(promotionState)
}
