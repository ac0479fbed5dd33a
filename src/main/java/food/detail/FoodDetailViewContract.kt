/*
 * Declares the full food-detail view's surface: Listenable listeners receive user actions such as
 * logging, editing, deleting, favoriting and dismissing, while callers push in the item to show
 * through a suspending call, plus its favorite state.
 */
package food.detail

import model.FoodItem4 as FoodItem
import amount.AmountData
import app.ui.listener.Listenable
import app.food.FoodItem3 as FoodItemIdAmount
import app.food.ToggleState

interface FoodDetailViewContract : Listenable<FoodDetailViewContract.Listener> {

    interface Listener {

        fun onFoodLogged(foodItemIdAmount: FoodItemIdAmount)

        fun onBackPressed()

        fun onInfoReady(data: AmountData)

        fun onEditClicked(foodItem: FoodItem)

        fun onRemoveFavorite(foodItem: FoodItem)

        fun onAddFavorite(foodItem: FoodItem)

        fun onDismissed()

        fun onLogClicked(foodItem: FoodItem)

        fun onDeleteClicked(foodItem: FoodItem)
    }

    suspend fun showFoodItem(foodItem: FoodItem)

    fun showFavoriteState(favoriteState: ToggleState)
}
