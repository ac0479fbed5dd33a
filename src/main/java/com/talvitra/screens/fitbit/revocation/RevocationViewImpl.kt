/*
 * Inflates the revoke panel, forwards its button clicks to every listener, and shows the whole
 * panel only in the Authorized state.
 */
package com.talvitra.screens.fitbit.revocation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.model.AuthorizationState
import app.ui.listener.ListenerSupport
import com.talvitra.R

class RevocationViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) :
    ListenerSupport<RevocationViewMvc.Listener>(),
    RevocationViewMvc {

    private val rootView: View = inflater.inflate(R.layout.layout_fitbit_revocation, parent, false)

    init {
        // Wired once at construction; with no listener attached, a click does nothing.
        findViewById<View>(R.id.btnFitbitRevoke).setOnClickListener { notifyRevoke() }
    }

    override val view: View get() = rootView

    /**
     * Shown only while Fitbit is connected.
     */
    override fun showAuthorizationState(authorizationState: AuthorizationState) {
        // Any other state uses GONE, so the panel takes no space.
        view.visibility = if (authorizationState is AuthorizationState.Authorized) View.VISIBLE else View.GONE
    }

    private fun notifyRevoke() {
        for (listener in listeners) {
            listener.onRevokeClicked()
        }
    }
}
