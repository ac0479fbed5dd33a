/*
 * The contract for a food-item view. Callers bind an item from a coroutine, because that call
 * suspends, and bind a favorite state. Listeners registered through Listenable get callbacks for
 * add, edit, delete, long-press, select, update, back and data-load events.
 */
package app.food.contract

import app.ui.listener.Listenable
import app.food.ToggleState
import app.mellaren.MellaRenFoodItem as FoodItem
import amount.AmountData

interface FoodItemContract : Listenable<FoodItemContract.FoodItemListener> {
    suspend fun bindFoodItem(foodItem: FoodItem)
    fun bindFavoriteState(favoriteState: ToggleState)

    interface FoodItemListener {
        fun onFoodItemAdded(foodItem: FoodItem)
        fun onFoodItemEdited(foodItem: FoodItem)
        fun onFoodItemDeleted(foodItem: FoodItem)
        fun onFoodItemLongPressed(foodItem: FoodItem)
        fun onFoodItemSelected(foodItem: FoodItem)
        fun onFoodItemUpdated(foodItem: FoodItem)
        fun onBackPressed()
        fun onDataLoaded(data: AmountData)
    }
}
