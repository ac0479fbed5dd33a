/*
 * Dialog that removes one ingredient from a recipe. onCreate does all the work: it takes its
 * collaborators from appComponent(), decodes both ids from the navigation arguments and builds the
 * dialog into createdDialog, the dialog property BaseDialogFragment declares. The positive button
 * deletes in a coroutine and then either navigates to the finished recipe or shows an error toast.
 */
package app.deletion

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import app.recipe.Recipe
import app.recipe.dao.RecipeFoodItemsDao
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialog.BaseDialogFragment
import food.serialization.decodeId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.toast.ToastPresenter

/**
 * Asks before removing one ingredient (its "foodItemId" argument) from the recipe (its "recipeId"
 * argument, both JSON of an IdDto); once removed, the recipe shows again.
 */
class DeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var recipeFoodItemsDao: RecipeFoodItemsDao
    private lateinit var screensNavigator: IngredientScreenNavigator

    /**
     * Assigned only at the end of onCreate, so reading it before onCreate has finished throws
     * UninitializedPropertyAccessException.
     */
    protected override lateinit var createdDialog: Dialog

    /**
     * navArgs() reads the arguments bundle on first access, which happens here in onCreate.
     */
    private val args: DeletionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        toastPresenter = appComponent().toastPresenter
        recipeFoodItemsDao = appComponent().recipeFoodItemsDao()
        screensNavigator = appComponent().ingredientScreenNavigator()

        // Both ids are decoded once, before the dialog exists, so the button handler only captures
        // the decoded values.
        val recipeId = Recipe.RecipeId(args.recipeId.parseIdDto().value)
        val foodItemId = args.foodItemId.decodeId()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.ingredient_deletion_title)
            .setPositiveButton(R.string.recipe_deletion_delete) { dialogInterface, _ ->
                // Runs in the application's scope, so dismissing the dialog doesn't stop it.
                coroutineScope.launch {
                    // Any exception thrown by the delete ends in the error toast and skips the
                    // navigation.
                    runCatching { recipeFoodItemsDao.delete(recipeId, foodItemId) }
                        .onSuccess { screensNavigator.navigateToRecipeDone() }
                        .onFailure { toastPresenter.showErrorToast() }
                }
                // Dismisses at once, without waiting for the launched delete to finish.
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.recipe_deletion_cancel) { dialogInterface: DialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }
}
