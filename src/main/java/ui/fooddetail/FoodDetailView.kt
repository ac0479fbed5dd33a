/*
 * Declares a food detail view that receives a food item to display, plus ignore and favorite
 * states. It reports actions such as duplicate, delete, copy, move, share, amount changes, data
 * loading and navigation to its FoodDetailListener instances.
 */
package ui.fooddetail

import app.food.FoodItemAmount
import app.food.FoodItem.IgnoreState
import app.food.ToggleState
import app.ui.listener.Listenable
import model.FoodItem4 as FoodItem
import amount.AmountData

interface FoodDetailView : Listenable<FoodDetailView.FoodDetailListener> {
    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun updateFoodItem(foodItem: FoodItem)
    fun onIgnoreStateChanged(ignoreState: IgnoreState)
    fun onFavoriteStateChanged(favoriteState: ToggleState)
    interface FoodDetailListener {
        fun onFoodItemDuplicated(foodItem: FoodItem)
        fun onFoodItemDeleted(foodItem: FoodItem)
        fun onFoodItemAmountChanged(foodItemAmount: FoodItemAmount)
        fun onFoodItemCopied(foodItem: FoodItem)
        fun onFoodItemSelected(foodItem: FoodItem)
        fun onDataLoaded(data: AmountData)
        fun onFoodItemMoved(foodItem: FoodItem)
        fun onFoodItemShared(foodItem: FoodItem)
        fun onFoodItemOpened(foodItem: FoodItem)
        fun onFoodItemCached(foodItem: FoodItem)
        fun onEditRequested()
        fun onBackClicked()
    }
}
