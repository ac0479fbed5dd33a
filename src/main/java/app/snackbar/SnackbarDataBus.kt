package app.snackbar

import amount.AmountData
import android.app.Activity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands a screen's message on to the user: each posted [AmountData] shows as a snackbar over the
 * activity's content.
 */
class SnackbarDataBus(private val activity: Activity) {

    /** Shown on the main thread; an activity that is finishing shows nothing. */
    suspend fun post(data: AmountData) = withContext(Dispatchers.Main) {
        if (!activity.isFinishing) {
            Snackbar.make(activity.findViewById(android.R.id.content), data.message, Snackbar.LENGTH_LONG)
                .show()
        }
    }
}
