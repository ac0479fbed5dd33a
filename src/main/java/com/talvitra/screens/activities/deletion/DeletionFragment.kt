/*
 * Shows a confirmation dialog for deleting one activity whose id arrives as a navigation argument.
 * onCreate gets its dependencies and builds the dialog. The positive button starts the delete use
 * case in the injected scope and closes the dialog, and only a successful result leads to
 * navigation. The negative button cancels the dialog.
 */
package com.talvitra.screens.activities.deletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import delete.DeleteActivityUseCase
import dialog.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.activity.Activity as EntityId
import ui.deletion.DeletionFragmentArgs
import ui.deletion.DeletionNavigator
import app.activity.serialization.parseIdDto

class DeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: DeletionNavigator
    private lateinit var deleteActivityUseCase: DeleteActivityUseCase

    /**
     * Lateinit, so onCreate must assign it before anything reads it; reading it earlier throws.
     */
    protected override lateinit var createdDialog: Dialog

    private val args: DeletionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coroutineScope = appComponent().coroutineScope
        screensNavigator = appComponent().deletionNavigator
        deleteActivityUseCase = appComponent().deleteActivityUseCase

        // Parsed once here and captured by the positive-button lambda, so every click deletes this
        // same id.
        val activityId = args.activityId.parseIdDto()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.deletion_dialog_title)
            .setMessage(R.string.deletion_dialog_message)
            .setPositiveButton(R.string.deletion_dialog_positive_button_text) { dialogInterface, int ->
                onPositiveClicked(activityId, dialogInterface, int)
            }
            .setNegativeButton(R.string.deletion_dialog_negative_button_text) { dialogInterface, int ->
                onNegativeClicked(dialogInterface, int)
            }
            .create()
    }

    private fun onPositiveClicked(activityId: EntityId.ActivityId, dialogInterface: DialogInterface, int: Int) {
        // Only starts the deletion; the dismiss below runs at once without waiting for the result.
        onDeleteActivityClicked(activityId)
        dialogInterface.dismiss()
    }

    private fun onNegativeClicked(dialogInterface: DialogInterface, int: Int) {
        dialogInterface.cancel()
    }

    private fun onDeleteActivityClicked(activityId: EntityId.ActivityId) {
        coroutineScope.launch {
            val result = deleteActivityUseCase.invoke(activityId)
            // On failure nothing happens: there is no navigation and no message, and the dialog is
            // already dismissed.
            if (result.isSuccess) {
                screensNavigator.navigateToDeletion()
            }
        }
    }
}
