/*
 * Shows the Fitbit disconnect view according to the authorization state and revokes the token when
 * its button is clicked. The state stream is collected on uiScope from onStart to onStop through
 * the single authorizationStateJob, and the listener is attached over the same span. The revoke
 * call runs on the component's coroutineScope, which onStop does not cancel.
 */
package com.talvitra.screens.fitbit.revocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.RevokeAccessTokenUseCase
import auth.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Disconnecting Fitbit: revokes the stored token at Fitbit, which clears it, so the view goes and
 * the connection can be made again.
 */
class RevocationFragment : BaseFragment(), RevocationViewMvc.Listener {
    // Screen level dependencies
    private lateinit var viewMvc: RevocationViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var revokeAccessTokenUseCase: RevokeAccessTokenUseCase
    private lateinit var authorizationStateStreamProvider: AuthorizationStateStreamProvider
    /**
     * Null while stopped; one job is enough because only one stream is collected.
     */
    private var authorizationStateJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = controllerComponent.coroutineScope()
        revokeAccessTokenUseCase = controllerComponent.revokeAccessTokenUseCase()
        authorizationStateStreamProvider = controllerComponent.fitbitAuthorizationStateStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RevocationViewImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        authorizationStateJob = authorizationStateStreamProvider.getAuthorizationStateStream()
            .onEach(viewMvc::showAuthorizationState)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelled and cleared so that a later onStart replaces it rather than adding a second
        // collector.
        authorizationStateJob?.cancel()
        authorizationStateJob = null
    }

    override fun onRevokeClicked() {
        // The view follows the stored token, which the use case clears once Fitbit revoked it.
        coroutineScope.launch {
            revokeAccessTokenUseCase()
        }
    }
}
