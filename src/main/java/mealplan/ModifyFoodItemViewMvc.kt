package mealplan

import app.food.MealFoodItem
import app.food.portion.AmountHolder
import app.ui.listener.Listenable

/**
 * Lists food items to pick from: the food items to choose a meal entry's food from, and the
 * summaries of the amounts already logged.
 */
interface ModifyFoodItemViewMvc : Listenable<ModifyFoodItemViewMvc.ModifyFoodItemListener> {

    interface ModifyFoodItemListener {
        /** A logged amount's summary was clicked. */
        fun onFoodItemClicked(foodItem: AmountHolder)

        /** The toolbar's up button was clicked. */
        fun onBack()

        /** A food item of the list was chosen. */
        fun onFoodItemSelected(foodItem: MealFoodItem)
    }

    fun bindFoodItemList(foodItems: List<MealFoodItem>)

    fun bindFoodItemSummaries(foodItems: List<AmountHolder>)
}
