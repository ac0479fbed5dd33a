// Stand-in for Firebase Analytics' Kotlin entry points (Firebase.analytics and logEvent from
// com.google.firebase:firebase-analytics). The served firebase-analytics 22.1.0 is on the class
// path, but FirebaseAnalytics needs the default FirebaseApp, which only the google-services
// configuration (not available here) initialises; without it Firebase.analytics throws
// IllegalStateException. This stand-in keeps the logged events in memory and writes each to the
// device log; nothing is sent anywhere. Its parameters are built with the library's own
// ParametersBuilder, so event names and parameter keys stay Firebase's.
package firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.analytics.ParametersBuilder
import java.util.concurrent.CopyOnWriteArrayList

/** The analytics instance of the app, as Firebase.analytics hands it out. */
val Firebase.analytics: StandInAnalytics
    get() = StandInAnalytics.getInstance()

class StandInAnalytics private constructor() {

    /** One logged event: its Firebase event name and its parameters. */
    data class Event(val name: String, val parameters: Bundle)

    private val events = CopyOnWriteArrayList<Event>()

    /** The events logged so far, oldest first. */
    val loggedEvents: List<Event>
        get() = events.toList()

    fun logEvent(name: String, block: ParametersBuilder.() -> Unit) {
        val parameters = ParametersBuilder().apply(block).bundle
        events += Event(name, parameters)
        Log.d(TAG, "$name $parameters")
    }

    companion object {
        private const val TAG = "Analytics"
        private val defaultInstance by lazy { StandInAnalytics() }

        @JvmStatic
        fun getInstance(): StandInAnalytics = defaultInstance
    }
}
