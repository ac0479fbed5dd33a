package dialogs

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.coroutine.scope.AutoCloseableCoroutineScope
import app.datepicker.DateRangePickerFragmentProvider
import date.selection.SelectedDateProvider
import logging.Logger

/**
 * Shows the activity's dialogs; their results travel through [dialogsEventBus].
 */
class DialogsManager(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val coroutineScope: AutoCloseableCoroutineScope,
    private val dialogsEventBus: DialogsEventBus,
    private val selectedDateProvider: SelectedDateProvider,
    private val logger: Logger
) {
    /** The date range the selected day's entries are duplicated to. */
    fun showDetailsDialog() {
        DateRangePickerFragmentProvider(coroutineScope, dialogsEventBus, selectedDateProvider).show(fragmentManager)
    }

    /** Asks for the camera the barcode scan needs; the answer comes as a CameraPermissionEvents. Shown once at a time. */
    fun showCameraDialog() {
        if (fragmentManager.findFragmentByTag(CAMERA_DIALOG_TAG) == null && !fragmentManager.isStateSaved) {
            cameradialog.CameraPermissionDialogFragment().show(fragmentManager, CAMERA_DIALOG_TAG)
        }
    }

    fun hideCameraDialog() {
        (fragmentManager.findFragmentByTag(CAMERA_DIALOG_TAG) as? androidx.fragment.app.DialogFragment)?.dismissAllowingStateLoss()
    }

    /** What the products in the catalogue are: affiliate offers of the stores that sell them. */
    fun showInfoDialog() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
            .setTitle(com.talvitra.R.string.products_info_title)
            .setMessage(com.talvitra.R.string.products_info_message)
            .setPositiveButton(com.talvitra.R.string.ok, null)
            .show()
    }

    private companion object {
        const val CAMERA_DIALOG_TAG = "cameraPermissionDialog"
    }
}
