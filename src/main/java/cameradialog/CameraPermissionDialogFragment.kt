/*
 * Shows a camera permission dialog. Its OK button posts CameraPermissionRequest on the dialogs
 * event bus and then dismisses, while Cancel only cancels the dialog. The bus is fetched in
 * onCreate and used later from the button handler.
 */
package cameradialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cameradialog.CameraPermissionEvents.CameraPermissionRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialogs.DialogsEventBus
import dialogs.BaseDialogFragment
import kotlinx.coroutines.launch

internal class CameraPermissionDialogFragment : BaseDialogFragment() {
    private lateinit var dialogsEventBus: DialogsEventBus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before OK can be tapped, or the lateinit read throws.
        dialogsEventBus = getDialogsComponent().getDialogsEventBus()
    }

    override fun onCreateDialog(): Dialog = createDialog()

    private fun createDialog(): AlertDialog =
        MaterialAlertDialogBuilder(requireContext())
            .setIcon(R.drawable.ic_menu_camera)
            .setTitle(R.string.permission_request)
            .setMessage(R.string.camera_permission_request_message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                onRequestCameraPermissionClicked()
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }.show()

    private fun onRequestCameraPermissionClicked() {
        // post runs in a coroutine on coroutineScope, and the OK handler goes on to dismiss once
        // launch returns.
        coroutineScope.launch {
            dialogsEventBus.post(CameraPermissionRequest)
        }
    }

}
