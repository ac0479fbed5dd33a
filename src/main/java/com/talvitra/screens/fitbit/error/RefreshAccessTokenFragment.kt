/*
 * Shows the refresh-error screen and keeps its visibility in step with the authorization error
 * presenter's flow. onCreate fetches the navigator and presenter, onCreateView builds and stores
 * the view, and onStart registers as listener and collects the flow in uiScope, passing each value
 * to the view. onStop undoes both, so view updates and back clicks reach this fragment only while
 * it is started.
 */
package com.talvitra.screens.fitbit.error

import app.navigation.actions.ActionsNavigator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import auth.BaseFragment
import auth.ProgressViewMvc
import auth.ProgressViewMvcImpl
import app.fitbit.authorize.AuthorizationErrorPresenter
import com.talvitra.screens.fitbit.activitydaysummary.ActivityDaySummaryViewMvc
import com.talvitra.screens.fitbit.activitydaysummary.ActivityDaySummaryViewMvcImpl
import com.talvitra.screens.fitbit.authorization.AuthorizationViewImpl
import com.talvitra.screens.fitbit.authorization.AuthorizationViewMvc
import com.talvitra.screens.fitbit.promotion.PromotionStateViewImpl
import com.talvitra.screens.fitbit.promotion.PromotionStateViewMvc
import com.talvitra.screens.fitbit.revocation.RevocationViewImpl
import com.talvitra.screens.fitbit.revocation.RevocationViewMvc
import arrow.core.Either
import auth.errors.BodyWeightError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.listener.ViewProvider
import kotlin.reflect.KClass

class RefreshAccessTokenFragment : BaseFragment(), RefreshAccessTokenViewMvc.Listener {
    // Screen level dependencies
    private lateinit var viewMvc: RefreshAccessTokenViewMvc
    private lateinit var screensNavigator: ActionsNavigator
    private lateinit var authorizationErrorPresenter: AuthorizationErrorPresenter
    /**
     * Handle to the running flow collection; it is set in onStart and cleared in onStop, so it is
     * non-null only while the fragment is started.
     */
    private var authorizationErrorJob: Job? = null

    override fun onStart() {
        super.onStart()

        viewMvc.addListener(this)
        // Invoking the presenter yields a flow. Each emitted Either goes to
        // dispatchAuthorizationError, and launchIn ties the collection to uiScope and returns the
        // Job that onStop cancels.
        authorizationErrorJob = authorizationErrorPresenter()
            .onEach(::dispatchAuthorizationError)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling before clearing the reference stops the collection, so the next onStart
        // starts one fresh collection instead of adding a second alongside the first.
        authorizationErrorJob?.cancel()
        authorizationErrorJob = null
    }

    override fun onNavigateBack() {
        // Always goes to the profile screen, whatever screen came before.
        screensNavigator.navigateToProfile()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both dependencies must be set here, before onCreateView and onStart read them; reading
        // an unset lateinit field throws UninitializedPropertyAccessException.
        screensNavigator = controllerComponent.actionsNavigator()
        authorizationErrorPresenter = controllerComponent.authorizationErrorPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // The class is fixed to RefreshAccessTokenViewMvc, so the when below takes that branch and
        // builds a RefreshAccessTokenViewImpl.
        val viewMvcClass: KClass<*> = RefreshAccessTokenViewMvc::class
        // Build the view implementation registered for the requested view type
        val viewMvc = when (viewMvcClass) {
            AuthorizationViewMvc::class ->
                AuthorizationViewImpl(factory.layoutInflater, container) as RefreshAccessTokenViewMvc
            RevocationViewMvc::class ->
                RevocationViewImpl(factory.layoutInflater, container) as RefreshAccessTokenViewMvc
            PromotionStateViewMvc::class ->
                PromotionStateViewImpl(factory.layoutInflater, container) as RefreshAccessTokenViewMvc
            ProgressViewMvc::class ->
                ProgressViewMvcImpl(factory.layoutInflater, container) as RefreshAccessTokenViewMvc
            ActivityDaySummaryViewMvc::class ->
                ActivityDaySummaryViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory.activityDaySummaryDependency
                ) as RefreshAccessTokenViewMvc
            RefreshAccessTokenViewMvc::class ->
                RefreshAccessTokenViewImpl(factory.layoutInflater, container)
            else -> throw IllegalArgumentException(
                "${RefreshAccessTokenViewMvc::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }
        this.viewMvc = viewMvc
        return viewMvc.view
    }

    /**
     * Passes each value through unchanged: a Left hides the error layout and a Right shows it.
     */
    private fun dispatchAuthorizationError(
        authorizationError: Either<BodyWeightError, Any>
    ) = viewMvc.renderAuthorizationError(authorizationError)
}
