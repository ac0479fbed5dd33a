package app.food.view

import app.food.FoodItem
import app.ui.listener.Listenable
import servingsize.ServingSizeState

/**
 * Shows the food item of a meal entry with its toolbar and actions: pick the food item again,
 * change the amount, or delete the entry.
 */
interface FoodItemViewMvc : Listenable<FoodItemViewMvc.Listener> {

    /**
     * Shows the item's name and nutrition. Suspends, so callers run it in a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItem)

    /**
     * Whether the amount is given as servings or as a plain amount.
     */
    fun bindServingSizeState(servingSizeState: ServingSizeState)

    interface Listener {
        /** The shown food item was clicked, to pick it again. */
        fun onFoodItemClicked(foodItem: FoodItem)

        /** The toolbar's up button was clicked. */
        fun onBackClicked()

        fun onChangeAmountClicked()

        fun onDeleteClicked()
    }
}
