/*
 * Connects the Fitbit authorization view to the stored scope selection and the authorization
 * state, and turns its clicks into storage updates and navigation. onCreate takes the dependencies
 * from controllerComponent, onCreateView builds the view, and onStart subscribes both streams on
 * uiScope, keeping their Jobs in startedJobs for onStop to cancel. A scope change is written
 * through updateScopeSelectionUseCase on the component's coroutineScope, which onStop does not
 * cancel, while the authorize click navigates on uiScope.
 */
package com.talvitra.screens.fitbit.authorization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fitbit.auth.ScreensNavigator
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.ScopeSelectionProvider
import app.fitbit.authorize.UpdateScopeSelectionUseCase
import auth.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import scope.selection.ScopeBundle

/**
 * Connecting Fitbit: stores the chosen scopes and opens Fitbit's authorize page, whose URL asks
 * for them; its redirect comes back to auth.FetchAccessTokenFragment.
 */
class AuthorizationFragment : BaseFragment(), AuthorizationViewMvc.Listener {
    // Screen level dependencies
    private lateinit var viewMvc: AuthorizationViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    /**
     * Kept apart from uiScope: only the scope-selection write is launched here, and onStop cancels
     * nothing started on it.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var scopeSelectionProvider: ScopeSelectionProvider
    private lateinit var updateScopeSelectionUseCase: UpdateScopeSelectionUseCase
    private lateinit var authorizationStateStreamProvider: AuthorizationStateStreamProvider
    private val startedJobs = mutableListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = controllerComponent.fitbitScreensNavigator()
        coroutineScope = controllerComponent.coroutineScope()
        scopeSelectionProvider = controllerComponent.scopeSelectionProvider()
        updateScopeSelectionUseCase = controllerComponent.updateScopeSelectionUseCase()
        authorizationStateStreamProvider = controllerComponent.fitbitAuthorizationStateStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = AuthorizationViewImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Both streams are collected only while started; each stored selection comes back through
        // scopeSelectionProvider and sets the boxes again.
        startedJobs += authorizationStateStreamProvider.getAuthorizationStateStream()
            .onEach(viewMvc::showAuthorizationState)
            .launchIn(uiScope)
        // scopeSelectionProvider is invoked as a function, and the flow it returns yields
        // ScopeBundle values for the view.
        startedJobs += scopeSelectionProvider()
            .onEach(viewMvc::showScopeSelection)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        // Listener removal and job cancellation mirror onStart, so a restart does not subscribe
        // twice.
        viewMvc.removeListener(this)
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onScopeSelectionChanged(scopeBundle: ScopeBundle) {
        // Stored even when the screen is left right after the change.
        coroutineScope.launch {
            updateScopeSelectionUseCase(scopeBundle)
        }
    }

    override fun onAuthorizeClicked() {
        // Launched on uiScope, the same scope the streams use, unlike the scope write above.
        uiScope.launch {
            screensNavigator.toFitbitAuthorization()
        }
    }
}
