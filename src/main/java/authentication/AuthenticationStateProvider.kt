/*
 * Wraps Firebase's auth listener in a cold flow: each collector registers its own listener, which
 * maps the current user to Authenticated with its uid, or to Unauthenticated.
 */
package authentication

import authentication.Authentication.AuthenticationState
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Firebase's sign-in state: the current one on collection, then every change.
 */
class AuthenticationStateProvider(private val firebaseAuth: FirebaseAuth) {

    fun observe(): Flow<AuthenticationState> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { auth ->
            trySend(
                auth.currentUser?.let { AuthenticationState.Authenticated(it.uid) }
                    ?: AuthenticationState.Unauthenticated
            )
        }
        firebaseAuth.addAuthStateListener(listener)
        // Removing the listener when collection stops ends Firebase's calls into the closed
        // channel; distinctUntilChanged drops repeated reports of the same state.
        awaitClose { firebaseAuth.removeAuthStateListener(listener) }
    }.distinctUntilChanged()
}
