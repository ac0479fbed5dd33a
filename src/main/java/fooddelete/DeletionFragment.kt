package fooddelete

import android.app.Dialog
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import app.food.FoodItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import dialog.BaseDialogFragment
import food.serialization.decodeId
import fooditem.usecase.delete.DeleteFoodItemUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks before deleting a stored food item (its "foodItemId" argument is the IdDto JSON the edit
 * screen's delete sends); once deleted, the food search opens again.
 */
class DeletionFragment : BaseDialogFragment() {

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: DeletionNavigator
    private lateinit var deleteFoodItemUseCase: DeleteFoodItemUseCase

    protected override lateinit var createdDialog: Dialog

    private val args: DeletionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = appComponent().mainCoroutineScope
        screensNavigator = appComponent().foodItemDeletionNavigator()
        deleteFoodItemUseCase = appComponent().deleteFoodItemUseCase()

        val foodItemId = args.foodItemId.decodeId()

        createdDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.food_item_deletion_title)
            .setMessage(R.string.food_item_deletion_message)
            .setPositiveButton(R.string.delete_food_item) { dialogInterface, _ ->
                onDeleteClicked(foodItemId)
                dialogInterface.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialogInterface, _ -> dialogInterface.cancel() }
            .create()
    }

    /** Runs in the application's scope, so dismissing the dialog doesn't stop it; a failed deletion stays put. */
    private fun onDeleteClicked(foodItemId: FoodItem.FoodItemId) {
        coroutineScope.launch {
            if (deleteFoodItemUseCase(foodItemId).isSuccess) screensNavigator.navigateToDeletion()
        }
    }
}
