/*
 * Wraps a ModifyFoodItemViewMvc as a FoodItemsViewMvc. It exposes the wrapped view and passes both
 * bind calls straight through. Each of the three callbacks from the wrapped view reaches every
 * registered FoodItemsListener unchanged.
 */
package com.talvitra.screens.mellaren.fooditems

import android.view.View
import app.food.portion.AmountHolder
import app.food.MealFoodItem as FoodItemEntry
import mealplan.ModifyFoodItemViewMvc
import app.ui.listener.ListenerSupport

class FoodItemsViewMvcImpl(
    private val foodItemsViewMvc: ModifyFoodItemViewMvc
) : ListenerSupport<FoodItemsViewMvc.FoodItemsListener>(),
    FoodItemsViewMvc, ModifyFoodItemViewMvc.ModifyFoodItemListener {

    init {
        // Subscribing in init means the callbacks below start arriving as soon as the object is
        // constructed.
        foodItemsViewMvc.addListener(this)
    }

    override val view: View
        get() = foodItemsViewMvc.view

    override fun bindFoodItemList(foodItems: List<FoodItemEntry>) {
        foodItemsViewMvc.bindFoodItemList(foodItems)
    }

    override fun bindFoodItemSummaries(foodItems: List<AmountHolder>) {
        foodItemsViewMvc.bindFoodItemSummaries(foodItems)

    }

    override fun onFoodItemClicked(foodItem: AmountHolder) {
        listeners.forEach {
            it.onFoodItemClicked(foodItem)
        }
    }

    override fun onBack() {
        listeners.forEach {
            it.onBack()
        }
    }

    override fun onFoodItemSelected(foodItem: FoodItemEntry) {
        listeners.forEach {
            it.onFoodItemSelected(foodItem)
        }
    }

}
