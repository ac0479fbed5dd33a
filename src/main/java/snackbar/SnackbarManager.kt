package snackbar

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.talvitra.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the activity screens' short messages as snackbars over the host activity's content. The
 * calls may come from any dispatcher; the snackbar is shown on the main thread.
 */
class SnackbarManager(private val activity: FragmentActivity) {

    /** An activity's changes were stored. */
    suspend fun showCompletedMessage() = show(R.string.snackbar_activity_saved)

    /** Searching the activities failed. */
    suspend fun showSearchFailed() = show(R.string.snackbar_activity_search_failed)

    private suspend fun show(@StringRes message: Int) = withContext(Dispatchers.Main) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return@withContext
        Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show()
    }
}
