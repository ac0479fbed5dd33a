/*
 * Lets a fragment push authorization results into the refresh-error view and receive its
 * back-button clicks as listener callbacks.
 */
package com.talvitra.screens.fitbit.error

import arrow.core.Either
import auth.errors.BodyWeightError
import app.ui.listener.Listenable

interface RefreshAccessTokenViewMvc :
    Listenable<RefreshAccessTokenViewMvc.Listener> {

    fun renderAuthorizationError(authorizationError: Either<BodyWeightError, Any>)

    interface Listener {
        fun onNavigateBack()
    }

}
