package app.landeria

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
import meal.ids.toMellaRenIds
import mellaren.delete.DeleteMellaRenIdsUseCase
import ui.toast.ToastPresenter

/**
 * Asks before deleting several meal entries at once. Its "mellaRenIds" argument is the JSON list
 * of IdDto that MellaRenNavDirections.toDeleteMealEntries carries: a meal list's entries.
 */
class MellaRenDeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var deleteMellaRenIdsUseCase: DeleteMellaRenIdsUseCase

    protected override lateinit var createdDialog: Dialog

    private val args: MellaRenDeletionArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        deleteMellaRenIdsUseCase = appComponent().deleteMellaRenIdsUseCase()

        val mellaRenIds = args.mellaRenIds.toMellaRenIds()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.meal_entries_deletion_title)
            .setMessage(getString(R.string.meal_entries_deletion_message, mellaRenIds.size))
            .setPositiveButton(R.string.meal_entry_deletion_delete) { dialogInterface, _ ->
                onDeleteClicked(mellaRenIds)
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.meal_entry_deletion_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    /**
     * Runs in the application's scope, so dismissing the dialog doesn't stop it. The entries'
     * lookup throws rather than failing its Result, so both count as a failed deletion.
     */
    private fun onDeleteClicked(mellaRenIds: List<MellaRenId>) {
        coroutineScope.launch {
            val result = runCatching { deleteMellaRenIdsUseCase.deleteMellaRenIds(mellaRenIds).getOrThrow() }
            if (result.isSuccess) toastPresenter.showFoodsDeletedToast() else toastPresenter.showErrorToast()
        }
    }
}
