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

    /** Whether the camera dialog has asked: the system asks no more once the camera is denied. */
    private var cameraDialogShown = false

    /**
     * Asks for the camera the barcode scan needs; the answer comes as a CameraPermissionEvents. Once
     * it has asked and the camera is still denied, the app-settings dialog offers the app's settings
     * instead (its answer comes as a SettingsDialogEvent). Shown once at a time, on the main thread (a
     * request from the dialog is answered off it, while its dismissed fragment may still be there).
     */
    fun showCameraDialog() = activity.runOnUiThread {
        val showing = listOf(CAMERA_DIALOG_TAG, SETTINGS_DIALOG_TAG).any {
            (fragmentManager.findFragmentByTag(it) as? androidx.fragment.app.DialogFragment)?.run { dialog?.isShowing != false } == true
        }
        if (!showing && !fragmentManager.isStateSaved) {
            if (cameraDialogShown) app.settings.dialog.ApplicationSettingsFragment().show(fragmentManager, SETTINGS_DIALOG_TAG)
            else cameradialog.CameraPermissionDialogFragment().show(fragmentManager, CAMERA_DIALOG_TAG)
            cameraDialogShown = true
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
        const val SETTINGS_DIALOG_TAG = "applicationSettingsDialog"
    }
}
