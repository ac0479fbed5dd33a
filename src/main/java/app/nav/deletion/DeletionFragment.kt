/*
 * Shows a confirmation dialog before deleting one meal entry. In onCreate it takes its
 * collaborators from appComponent, decodes the entry id from the navigation arguments and builds
 * the dialog into createdDialog. The delete button starts the deletion and closes the dialog at
 * once, without waiting for the result. The cancel button only cancels. The deletion's Result then
 * picks a success or an error toast.
 */
package app.nav.deletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import app.meal.entry.MellaRenWithFood.MellaRenId
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialog.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import meal.ids.toMellaRenId
import mellaren.delete.DeleteMellaRenIdUseCase
import ui.toast.ToastPresenter

/**
 * Asks before deleting one meal entry. Its "mellaRenId" argument is the IdDto JSON that
 * MellaRenNavDirections.toDeleteMellaRen carries, as the meal lists' remove button sends it.
 */
class DeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var deleteMellaRenIdUseCase: DeleteMellaRenIdUseCase

    protected override lateinit var createdDialog: Dialog

    private val args: DeletionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        deleteMellaRenIdUseCase = appComponent().deleteMellaRenIdUseCase()

        // Decoded once, before the dialog is built, and captured by the delete button's lambda.
        val mellaRenId = args.mellaRenId.toMellaRenId()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.meal_entry_deletion_title)
            .setMessage(R.string.meal_entry_deletion_message)
            .setPositiveButton(R.string.meal_entry_deletion_delete) { dialogInterface, _ ->
                onDeleteClicked(mellaRenId)
                // Runs right after launch returns, so the dialog closes while the deletion is
                // still running.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.meal_entry_deletion_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    /**
     * Runs in the application's scope, so dismissing the dialog doesn't stop it.
     */
    private fun onDeleteClicked(mellaRenId: MellaRenId) {
        coroutineScope.launch {
            val result = deleteMellaRenIdUseCase.deleteMellaRenById(mellaRenId)
            // The use case reports its outcome as a Result: isSuccess picks the deleted toast, and
            // any failure picks the error toast.
            if (result.isSuccess) toastPresenter.showEntryDeletedToast() else toastPresenter.showErrorToast()
        }
    }
}
