package authentication

/**
 * Signing the app's user in to Firebase.
 */
object Authentication {

    sealed interface AuthenticationState {
        data class Authenticated(val userId: String) : AuthenticationState
        data object Unauthenticated : AuthenticationState
    }
}
