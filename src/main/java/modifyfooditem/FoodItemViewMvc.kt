package modifyfooditem

import app.food.FoodItemIdAmount
import app.ui.listener.Listenable
import servingsize.ServingSizeState

/**
 * Form that edits the amount of a stored food item, for example an ingredient of a recipe, and
 * offers to remove it.
 */
interface FoodItemViewMvc : Listenable<FoodItemViewMvc.Listener> {

    /**
     * Shows the item and its amount. Suspends, so callers run it in a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItemIdAmount)

    /**
     * Whether the amount is entered as servings or as a plain amount.
     */
    fun setServingSizeState(servingSizeState: ServingSizeState)

    interface Listener {
        /** The item with the amount the user has just entered. */
        fun onFoodItemChanged(foodItem: FoodItemIdAmount)

        fun onRemoveClicked()

        /** The toolbar's up button was clicked. */
        fun onStart()

        /** The toolbar's menu action was chosen. */
        fun onStop()
    }
}
