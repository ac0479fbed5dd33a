package firebase

import com.google.firebase.auth.FirebaseAuth
import logging.Logger

/**
 * The activity's access to Firebase sign-in.
 */
class FirebaseRepository(private val firebaseAuth: FirebaseAuth, private val logger: Logger)
