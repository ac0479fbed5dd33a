/*
 * Keeps the food item and listener in plain fields set by newInstance, not in the fragment's
 * arguments, so they are null after the system recreates the fragment. onCreate then finds one of
 * them null and dismisses, yet onCreateDialog still has to return a Dialog, so it returns a bare
 * one when the item is missing. The delete and open buttons call the listener; cancel only closes.
 */
package com.talvitra.screens.mellaren.fooditems.favorites

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talvitra.R
import fooditem.FoodItemIdMacrosCaloriesDto as FoodItem

/**
 * Asks what to do with a favourite: delete it or open it. The answer goes to the listener given to
 * [newInstance]; a dialog recreated without one closes itself.
 */
class FoodItemFavoritesDialog : DialogFragment() {

    interface FoodItemFavoritesDialogListener {
        fun onDeleteClicked(foodItem: FoodItem)
        fun onFavoriteClicked(foodItem: FoodItem)
    }

    private var foodItem: FoodItem? = null
    private var listener: FoodItemFavoritesDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateDialog, which is still called after this and must return a Dialog.
        if (foodItem == null || listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
        // Example: recreated with foodItem null, this returns a bare dialog that the dismissal
        // requested in onCreate closes.
        val foodItem = foodItem ?: return builder.create()
        return builder
            .setTitle(foodItem.name)
            .setMessage(R.string.favorite_dialog_message)
            .setPositiveButton(R.string.favorite_dialog_delete) { _, _ -> listener?.onDeleteClicked(foodItem) }
            .setNeutralButton(R.string.favorite_dialog_open) { _, _ -> listener?.onFavoriteClicked(foodItem) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(foodItem: FoodItem, listener: FoodItemFavoritesDialogListener) =
            FoodItemFavoritesDialog().also {
                it.foodItem = foodItem
                it.listener = listener
            }
    }
}
