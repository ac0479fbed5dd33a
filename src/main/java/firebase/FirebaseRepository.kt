package firebase

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import logging.Logger

/**
 * The activity's access to Firebase sign-in.
 */
class FirebaseRepository(private val firebaseAuth: FirebaseAuth, private val logger: Logger) {

    /**
     * Signs the user in anonymously unless someone is signed in already; a failed sign-in is
     * logged and leaves the user signed out.
     */
    suspend fun signIn() {
        if (firebaseAuth.currentUser != null) return
        try {
            firebaseAuth.signInAnonymously().await()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.log(e)
        }
    }
}
