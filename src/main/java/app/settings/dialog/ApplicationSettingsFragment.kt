/*
 * Asks the user whether to open the app info screen. Confirming launches a coroutine that posts
 * ShowSettingsEvent on the dialogs event bus and then dismisses the dialog, while the negative
 * button only cancels it. The bus is fetched from screenComponent in onCreate, which has to run
 * before the positive button can be pressed.
 */
package app.settings.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import base.BaseDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialogs.DialogsEventBus
import kotlinx.coroutines.launch

class ApplicationSettingsFragment : BaseDialogFragment() {

    private lateinit var dialogsEventBus: DialogsEventBus

    private fun onPositiveClicked(dialogInterface: DialogInterface) {
        onShowApplicationSettingsClicked()
        dialogInterface.dismiss()
    }

    /**
     * cancel rather than dismiss, so this counts as a cancellation, like pressing back.
     */
    private fun onNegativeClicked(dialogInterface: DialogInterface) {
        dialogInterface.cancel()
    }

    /**
     * show() both creates and displays the dialog, returning the AlertDialog that onCreateDialog
     * hands back.
     */
    private fun buildDialog(): AlertDialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setIcon(R.drawable.kila)
            .setTitle(R.string.go_to_app_info_title)
            .setMessage(R.string.go_to_app_info_message)
            .setPositiveButton(R.string.confirm) { dialogInterface, _ -> onPositiveClicked(dialogInterface) }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ -> onNegativeClicked(dialogInterface) }
            .show()
    }

    private fun onShowApplicationSettingsClicked() {
        // Posting happens on coroutineScope, so the click handler returns without waiting for the
        // bus.
        coroutineScope.launch {
            dialogsEventBus.post(SettingsDialogEvent.ShowSettingsEvent)
        }
    }

    override fun onCreateDialog(): Dialog {
        return buildDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogsEventBus = screenComponent.dialogsEventBus()
    }

}
