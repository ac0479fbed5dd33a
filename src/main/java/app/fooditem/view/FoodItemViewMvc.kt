/*
 * Contract for a view that shows one food item and tells its listeners about clicks and delete
 * requests.
 */
package app.fooditem.view

import app.model.FoodItem
import app.ui.listener.Listenable

interface FoodItemViewMvc : Listenable<FoodItemViewMvc.Listener> {

    suspend fun bindFoodItem(foodItem: FoodItem)

    interface Listener {
        fun onDeleteFoodItem(foodItem: FoodItem)
        fun onFoodItemClicked(foodItem: FoodItem)
    }
}
