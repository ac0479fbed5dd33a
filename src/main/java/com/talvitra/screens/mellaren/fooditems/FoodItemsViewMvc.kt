/*
 * Defines the food-items screen view contract: binding full meal food item entries or amount
 * summaries, and reporting clicks, selection and back to listeners.
 */
package com.talvitra.screens.mellaren.fooditems

import app.food.portion.AmountHolder
import app.food.MealFoodItem as FoodItemEntry
import app.ui.listener.Listenable

/**
 * Interface, implemented by the view MVC
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.FoodItemsListener> {
    interface FoodItemsListener {
        fun onFoodItemClicked(foodItem: AmountHolder)
        fun onBack()
        fun onFoodItemSelected(foodItem: FoodItemEntry)
    }

    fun bindFoodItemList(foodItems: List<FoodItemEntry>)
    fun bindFoodItemSummaries(foodItems: List<AmountHolder>)
}
