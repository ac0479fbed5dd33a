/*
 * Defines the contract between the serving screen and its view: binding food items and servings,
 * and reporting four navigation events to listeners.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.specifyserving

import nutrition.FoodItemMacrosCalories
import app.food.FoodItem
import app.ui.listener.Listenable

interface SpecifyServingViewMvc : Listenable<SpecifyServingViewMvc.SpecifyServingListener> {
    interface SpecifyServingListener {
        fun onNextScreen()
        fun onPreviousScreen()
        fun onBack()
        fun onClose()
    }

    suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories)
    fun bindServing(serving: FoodItem.Serving)
}
