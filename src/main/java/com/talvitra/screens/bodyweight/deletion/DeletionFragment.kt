/*
 * Builds a confirm dialog once in onCreate from the fragment's arguments and keeps it in
 * createdDialog. The JSON argument is decoded into a BodyWeightId before the dialog is built, so a
 * missing or unreadable argument fails in onCreate. Confirming launches the deletion and dismisses
 * the dialog at once. The outcome is reported afterwards only as a toast.
 */
package com.talvitra.screens.bodyweight.deletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import app.bodyweight.usecase.DeleteBodyWeightUseCase
import bodyweight.serialization.BodyWeightWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import dialog.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ui.toast.ToastPresenter

/**
 * Asks before deleting one body weight entry. Its "bodyWeightId" argument is the JSON id that
 * BodyWeightFragmentDirections.actionToDeleteBodyWeight carries, as the modify screen has it.
 */
class DeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var deleteBodyWeightUseCase: DeleteBodyWeightUseCase

    protected override lateinit var createdDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        deleteBodyWeightUseCase = appComponent().deleteBodyWeightUseCase

        // getString returns null when the key is absent, and requireNotNull then throws
        // IllegalArgumentException with this message.
        val json = requireNotNull(requireArguments().getString("bodyWeightId")) { "Argument \"bodyWeightId\" is missing" }
        // Only the wrapper's bodyWeightId field is kept; JSON that doesn't match the serializer
        // throws here from decodeFromString.
        val bodyWeightId = BodyWeight.BodyWeightId(Json.decodeFromString(BodyWeightWrapper.serializer(), json).bodyWeightId)

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.body_weight_deletion_title)
            .setMessage(R.string.body_weight_deletion_message)
            .setPositiveButton(R.string.body_weight_deletion_delete) { dialogInterface, _ ->
                onDeleteClicked(bodyWeightId)
                // Dismissed without waiting for the deletion's result.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.body_weight_deletion_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    /**
     * Runs in the application's scope, so dismissing the dialog doesn't stop it.
     */
    private fun onDeleteClicked(bodyWeightId: BodyWeight.BodyWeightId) {
        coroutineScope.launch {
            val result = deleteBodyWeightUseCase(bodyWeightId)
            // Only isSuccess is read; a failure's exception is not shown, just the general error
            // toast.
            if (result.isSuccess) toastPresenter.showEntryDeletedToast() else toastPresenter.showErrorToast()
        }
    }
}
