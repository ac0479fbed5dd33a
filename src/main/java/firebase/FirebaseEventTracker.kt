package firebase

import android.content.Context

/**
 * Tracks the activity's analytics events.
 */
class FirebaseEventTracker(private val context: Context)
