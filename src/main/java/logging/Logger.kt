package logging

import android.util.Log

/**
 * Records failures that the app recovers from, so they can be read in the device log.
 */
class Logger {

    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    private companion object {
        const val TAG = "Talvitra"
    }
}
