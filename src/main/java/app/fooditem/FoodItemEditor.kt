/*
 * Declares the contract of a food item editing view: listeners registered through Listenable
 * receive back, save, edit, delete, amount and data events, and saveFoodItem supplies the item to
 * show.
 */
package app.fooditem

import app.food.ServingProvider
import amount.AmountData
import app.food.ServableFoodItem as DetailedFoodItem
import app.ui.listener.Listenable

interface FoodItemEditor : Listenable<FoodItemEditor.Listener> {

    interface Listener {
        fun onBackPressed()
        fun onSavePressed()
        fun onDataReady(data: AmountData)
        fun onFoodItemUpdated(foodItem: ServingProvider)
        fun onDeleteRequested(foodItem : DetailedFoodItem)
        fun onEditRequested(foodItem : DetailedFoodItem)
    }

    suspend fun saveFoodItem(foodItem: DetailedFoodItem)
}
