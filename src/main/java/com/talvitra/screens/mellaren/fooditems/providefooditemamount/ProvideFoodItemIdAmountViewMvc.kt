package com.talvitra.screens.mellaren.fooditems.providefooditemamount

import amount.AmountData
import app.food.FoodItem
import app.food.FoodItemIdAmountEntry
import app.food.ToggleState
import app.ui.listener.Listenable

/**
 * Gives the amount of a stored food item; its toolbar adds, copies or un-favourites the item.
 */
interface ProvideFoodItemIdAmountViewMvc : Listenable<ProvideFoodItemIdAmountViewMvc.Listener> {

    interface Listener {
        fun onBackClicked()
        fun onSaveClicked()
        fun onFoodItemChanged(foodItem: FoodItem)
        fun onFoodItemDeleted(foodItem: FoodItem)

        /** The bound food item with the amount just typed. */
        fun onFoodItemAmountProvided(foodItemAmount: FoodItemIdAmountEntry)

        /** The message to show once the amount was handed on. */
        fun onShowMessage(data: AmountData)
        fun onFoodItemAdded(foodItem: FoodItem)
        fun onFoodItemSaved(foodItem: FoodItem)
        fun onFoodItemUpdated(foodItem: FoodItem)
    }

    fun showAddMenuItem()
    fun hideAddMenuItem()

    /** Selected: the item is a favourite. */
    fun bindFavoriteState(favoriteState: ToggleState)

    /**
     * Must come before any input: clicks and amount edits read the item bound here. Suspends, so
     * callers run it in a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItem)

    fun bindAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel)
}
