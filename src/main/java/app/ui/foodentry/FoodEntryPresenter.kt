/*
 * Declares the contract for the food entry screen: showFoodItem pushes an item in, and registered
 * FoodEntryListener instances receive the user's back, serving, amount, create and save requests
 * as callbacks.
 */
package app.ui.foodentry

import amount.AmountData
import app.food.ServableFoodItem as FoodItemDetails
import app.food.ServingProvider
import app.ui.listener.Listenable

interface FoodEntryPresenter : Listenable<FoodEntryPresenter.FoodEntryListener> {

    suspend fun showFoodItem(foodItem: FoodItemDetails)

    interface FoodEntryListener {
        fun onBackRequested()
        fun onSpecifyServingRequested(foodItem: FoodItemDetails)

        fun onSpecifyAmountRequested(foodItem: FoodItemDetails)

        fun onCreateFoodItemRequested()
        fun onFoodItemSaved(data: AmountData)
        fun onFoodItemAmountEntered(foodItem: ServingProvider)
    }
}
