package app.auth.model

/**
 * Whether Fitbit tokens are stored. Sealed, so a when over both states needs no else branch.
 */
sealed interface AuthorizationState {

    data object Authorized : AuthorizationState

    data object NotAuthorized : AuthorizationState
}
