/*
 * Declares the contract between the revoke panel and its fragment: state in, revoke clicks out.
 */
package com.talvitra.screens.fitbit.revocation

import app.auth.model.AuthorizationState
import app.ui.listener.Listenable

/**
 * Disconnecting Fitbit, shown while Fitbit is connected.
 */
interface RevocationViewMvc : Listenable<RevocationViewMvc.Listener> {

    fun showAuthorizationState(authorizationState: AuthorizationState)

    interface Listener {
        fun onRevokeClicked()
    }
}
