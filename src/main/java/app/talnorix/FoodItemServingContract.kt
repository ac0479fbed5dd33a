package app.talnorix

import app.food.FoodItem
import app.ui.listener.Listenable
import nutrition.FoodItemMacrosCalories as FoodItem3

/**
 * UI contract for the food item serving screen.
 */
interface FoodItemServingContract : Listenable<FoodItemServingContract.FoodItemServingListener> {

    /**
     * Updates macros breakdown and calories of an [FoodItem3].
     */
    suspend fun updateFoodItem(foodItem: FoodItem3)

    /**
     * Formats [serving] and shows on UI.
     */
    fun showServing(serving: FoodItem.Amount)

    /**
     * Listener for interactions with UI.
     */
    interface FoodItemServingListener {
        // Each callback runs once per registered listener for each matching click.
        fun onBackClicked()
        fun onEditClicked()
        fun onRemoveClicked()
        fun onSaveClicked()
    }
}
