package com.talvitra.screens.fitbit.authorization

import app.auth.model.AuthorizationState
import app.ui.listener.Listenable
import scope.selection.ScopeBundle

/**
 * Connecting Fitbit: the scopes to ask Fitbit for and the button that opens its authorize page,
 * shown while Fitbit is not connected.
 */
interface AuthorizationViewMvc : Listenable<AuthorizationViewMvc.Listener> {

    fun showAuthorizationState(authorizationState: AuthorizationState)

    fun showScopeSelection(scopeBundle: ScopeBundle)

    interface Listener {
        // Receives the whole selection after the user changed one scope.
        fun onScopeSelectionChanged(scopeBundle: ScopeBundle)
        fun onAuthorizeClicked()
    }
}
