/*
 * Translates each AuthState into one BodyWeightError. The when has no else branch, so any new
 * AuthState subtype must be mapped here before this compiles.
 */
package auth.errors

import app.authstate.AuthState
import app.authstate.ServerErrorState as ProviderAuthState
import app.authstate.UnauthenticatedState
import app.authstate.UnavailableDataState
import app.authstate.UnspecifiedState

/**
 * Call it as state.mapper() or as mapper(state).
 */
val mapper: AuthState.() -> BodyWeightError = {
    mapError(this)
}

private fun mapError(authState: AuthState): BodyWeightError {
    return when (authState) {
        is UnauthenticatedState -> Unauthenticated
        is ProviderAuthState -> ProviderState
        is UnavailableDataState -> UnavailableData
        is UnspecifiedState -> UnknownBodyWeightError
    }
}
