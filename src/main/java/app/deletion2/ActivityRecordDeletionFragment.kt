/*
 * Dialog that deletes one activity record. onCreate takes its collaborators from appComponent(),
 * decodes the record id from the arguments and builds createdDialog. The positive button hands the
 * id to onDeleteClicked and closes the dialog. The outcome shows only as a toast; this dialog does
 * no navigation.
 */
package app.deletion2

import activityrecord.ActivityRecordIdDto
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import app.activity.delete.DeleteActivityRecordUseCase
import app.summary.ActivityRecord.ActivityRecordId
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialog.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ui.toast.ToastPresenter

/**
 * Asks before deleting one activity record. Its "activityRecordId" argument is the JSON of the
 * ActivityRecordIdDto that ActivityRecordNavigator.navigateToDeleteActivityRecord carries.
 */
class ActivityRecordDeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var deleteActivityRecordUseCase: DeleteActivityRecordUseCase

    /**
     * Assigned last in onCreate; reading it earlier throws.
     */
    protected override lateinit var createdDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        deleteActivityRecordUseCase = appComponent().deleteActivityRecordUseCase

        // requireArguments() throws IllegalStateException when the fragment has no arguments, and
        // Json.decodeFromString throws when the string is not valid JSON for ActivityRecordIdDto.
        // Both failures therefore surface in onCreate, before any dialog is shown.
        val activityRecordId = Json.decodeFromString(
            ActivityRecordIdDto.serializer(),
            ActivityRecordDeletionArgs.fromBundle(requireArguments()).activityRecordId
        )

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.activity_record_deletion_title)
            .setMessage(R.string.activity_record_deletion_message)
            .setPositiveButton(R.string.deletion_dialog_positive_button_text) { dialogInterface, _ ->
                onDeleteClicked(activityRecordId)
                // Dismisses right away; the delete launched just before goes on without the
                // dialog.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.deletion_dialog_negative_button_text) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    /**
     * Runs in the application's scope, so dismissing the dialog doesn't stop it.
     */
    private fun onDeleteClicked(activityRecordId: ActivityRecordId) {
        coroutineScope.launch {
            val result = deleteActivityRecordUseCase(activityRecordId)
            // isSuccess picks the toast: the entry-deleted one on success, the error one
            // otherwise.
            if (result.isSuccess) toastPresenter.showEntryDeletedToast() else toastPresenter.showErrorToast()
        }
    }
}
