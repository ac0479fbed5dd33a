/*
 * Shows a long-duration toast with a fixed string resource for an outcome such as deletion, saved
 * changes, added foods, sharing or an error. There is one method per message. Each call builds and
 * shows a new Toast on the stored context, and no state is kept between calls. As with any Toast,
 * callers are expected to invoke these methods from a thread with a Looper, normally the main
 * thread.
 */
package ui.toast

import android.content.Context
import android.widget.Toast
import com.talvitra.R

class ToastPresenter(private val context: Context) {

    fun showEntryDeletedToast() {
        Toast.makeText(context, R.string.dialog_deleting_entry_successful, Toast.LENGTH_LONG).show()
    }
    fun showChangesSavedToast() {
        Toast.makeText(context, R.string.changes_saved_message, Toast.LENGTH_LONG).show()
    }
    fun showFoodsDeletedToast() {
        Toast.makeText(context, R.string.foods_deleting_successful, Toast.LENGTH_LONG).show()
    }
    fun showActivitiesDeletedToast() {
        Toast.makeText(context, R.string.activities_deleting_successful, Toast.LENGTH_LONG).show()
    }
    fun showWeightsDeletedToast() {
        Toast.makeText(context, R.string.weights_deleting_successful, Toast.LENGTH_LONG).show()
    }
    fun showFoodsAddedToast() {
        Toast.makeText(context, R.string.foods_added_message, Toast.LENGTH_LONG).show()
    }
    fun showPreselectedFoodsDeletedToast() {
        Toast.makeText(context, R.string.foods_preselected_deleting_successful, Toast.LENGTH_LONG).show()
    }
    fun showSharingToast() {
        Toast.makeText(context, R.string.sharing_successful_message, Toast.LENGTH_LONG).show()
    }
    /**
     * Generic error text, with no detail about what failed.
     */
    fun showErrorToast() {
        Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
    }
}
