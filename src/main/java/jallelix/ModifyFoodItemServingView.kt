/*
 * Sets the contract between the serving-edit screen and its presenter. The presenter pushes
 * favourite state and the food item in through the two bind methods and registers Listener
 * instances, which the view then calls on user actions.
 */
package jallelix

import amount.AmountData
import app.food.ToggleState
import app.mellaren.MellaRenFoodItem
import app.ui.listener.Listenable

interface ModifyFoodItemServingView : Listenable<ModifyFoodItemServingView.Listener> {

    fun bindFavoriteState(favoriteState : ToggleState)
    suspend fun bindFoodItem(foodItem: MellaRenFoodItem)

    interface Listener {

        // Every item callback receives a MellaRenFoodItem, so listeners need no other state to
        // act on it.
        fun onButtonOneClicked(foodItem: MellaRenFoodItem)

        fun onButtonTwoClicked(foodItem: MellaRenFoodItem)

        fun onButtonThreeClicked(foodItem: MellaRenFoodItem)

        fun onBackClicked()

        // Unlike the item callbacks, this one receives an AmountData instead of the food item.
        fun onFoodItemSaved(data: AmountData)

        fun onRemoveFavoriteRequested(foodItem: MellaRenFoodItem)

        fun onAddFavoriteRequested(foodItem: MellaRenFoodItem)

        fun onSaveRequested(foodItem: MellaRenFoodItem)
    }
}
