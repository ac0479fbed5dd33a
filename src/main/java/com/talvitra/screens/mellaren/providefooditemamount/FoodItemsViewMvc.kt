package com.talvitra.screens.mellaren.providefooditemamount

import amount.AmountData
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ToggleState
import app.ui.listener.Listenable
import details.FoodItemDetails

/**
 * Gives the amount of a food item before it is added; its toolbar marks the item as a favourite
 * or as ignored.
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.CreateRecipeViewListener> {

    interface CreateRecipeViewListener {
        /** The bound food item with the amount just typed. */
        fun onFoodItemAmountSaved(foodItemAmount: FoodItemAmount)

        /** The message to show once the amount was handed on. */
        fun onSavedMessage(data: AmountData)
        fun onFoodItemInfoRequested(foodItem: FoodItemDetails)
        fun onRemoveFoodItem(foodItem: FoodItemDetails)
        fun onAddToFavorites(foodItem: FoodItemDetails)
        fun onRemoveFromFavorites(foodItem: FoodItemDetails)
        fun onIgnoreFoodItem(foodItem: FoodItemDetails)
        fun onUnignoreFoodItem(foodItem: FoodItemDetails)
        fun onCancelled()

        /** The toolbar's up button was clicked. */
        fun onCloseRequested()
    }

    /**
     * Must come before any input: clicks and amount edits read the item bound here. Suspends, so
     * callers run it in a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItemDetails)

    /** Selected: the item is a favourite. */
    fun showFavoriteState(favoriteState: ToggleState)

    fun showIgnoreState(ignoreState: FoodItem.IgnoreState)

    fun setAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel)
}
