/*
 * Contract for the screen that shows one food item for adding: the view reports add, navigate-up,
 * cancel and skip-menu choices to its listeners, and receives the item and serving size state to
 * display.
 */
package app.fooditem.provide

import details.FoodItemDetails as FoodItem
import servingsize.ServingSizeState
import app.ui.listener.Listenable

interface ProvideFoodItemViewMvc : Listenable<ProvideFoodItemViewMvc.Listener> {

    interface Listener {
        fun onFoodItemAdded(foodItem: FoodItem)
        fun onNavigateUp()
        fun onCancelClicked()
        fun onMenuItemSelected()
    }

    suspend fun bindFoodItem(foodItem: FoodItem)
    fun setServingSizeState(servingSizeState: ServingSizeState)

}
