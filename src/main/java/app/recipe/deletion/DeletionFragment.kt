/*
 * Builds a confirmation dialog for one recipe when the fragment is created. onCreate pulls its
 * dependencies from appComponent and parses the recipe id once; the Delete button captures that
 * id. Delete starts updateRecipeUseCase in the application's main coroutine scope and closes the
 * dialog without waiting. On success the coroutine navigates through DeletionNavigator; on failure
 * it shows an error toast. Cancel only cancels the dialog.
 */
package app.recipe.deletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import app.recipe.update.UpdateRecipeUseCase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialog.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.toast.ToastPresenter

/**
 * Asks before deleting a recipe with its ingredients. Its "recipeId" argument is the IdDto JSON
 * the recipe screen carries; once deleted, the recipe list is shown.
 */
class DeletionFragment : BaseDialogFragment() {

    /**
     * All four are assigned in onCreate, so touching them earlier throws.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var updateRecipeUseCase: UpdateRecipeUseCase
    private lateinit var deletionNavigator: DeletionNavigator

    protected override lateinit var createdDialog: Dialog

    private val args: DeletionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        updateRecipeUseCase = appComponent().updateRecipeUseCase()
        deletionNavigator = appComponent().recipeDeletionNavigator()

        // The id is parsed before the dialog is built, so the button lambda captures a ready
        // value.
        val recipeId = args.recipeId.parseIdDto()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.recipe_deletion_title)
            .setMessage(R.string.recipe_deletion_message)
            .setPositiveButton(R.string.recipe_deletion_delete) { dialogInterface, _ ->
                onDeleteClicked(recipeId)
                // The dialog closes while the coroutine may still be running.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.recipe_deletion_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    /**
     * Runs in the application's scope, so dismissing the dialog doesn't stop it.
     */
    private fun onDeleteClicked(recipeId: Recipe.Id) {
        // Both outcomes are handled inside this coroutine, after the use case returns.
        coroutineScope.launch {
            updateRecipeUseCase(recipeId)
                .onSuccess { deletionNavigator.navigateToDeletion() }
                .onFailure { toastPresenter.showErrorToast() }
        }
    }
}
