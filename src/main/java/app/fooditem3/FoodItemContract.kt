package app.fooditem3

import amount.AmountData
import app.food.MealFoodItem
import app.ui.listener.Listenable
import app.food.ServableFoodItem as FoodItem3

interface FoodItemContract : Listenable<FoodItemContract.Listener> {

  interface Listener {
    fun onBackRequested()

    fun onCancelRequested()

    fun onFoodItemDeleteRequested(foodItem: FoodItem3)

    fun onFoodItemInfoRequested(foodItem: FoodItem3)

    fun onDataSaved(data: AmountData)

    fun onFoodItemAdded(foodItem: MealFoodItem)
  }

  /**
   * Suspending, so it needs a coroutine. NorlaLorView keeps the item passed here for its
   * buttons and amount input.
   */
  suspend fun saveFoodItem(foodItem: FoodItem3)
}
