/*
 * Declares a food list view that reports food-item actions, refreshes and amount-state changes to
 * listeners registered through Listenable, and also takes a favourite toggle state.
 */
package app.food2

import amount.AmountData
import app.food.ToggleState
import app.ui.listener.Listenable
import app.mellaren.MellaRenFoodItem as FoodItem2

interface FoodListView : Listenable<FoodListView.FoodListListener> {

    interface FoodListListener {
        fun onFoodChecked(foodItem: FoodItem2)
        fun onRefresh()
        fun onFoodSelectedForLog(foodItem: FoodItem2)

        fun onFoodClicked(foodItem: FoodItem2)

        fun onStateChanged(data: AmountData)

        fun onFoodRemoved(foodItem: FoodItem2)
        fun onFoodShared(foodItem: FoodItem2)
        fun onFoodDetails(foodItem: FoodItem2)
    }

    fun setFavoriteState(favoriteState: ToggleState)

    /**
     * Being suspend, it can only be called from a coroutine or another suspend function.
     */
    suspend fun logFood(foodItem: FoodItem2)
}
