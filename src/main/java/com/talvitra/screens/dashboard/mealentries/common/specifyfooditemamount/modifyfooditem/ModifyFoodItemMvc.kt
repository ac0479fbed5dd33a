/*
 * Declares a food-item editing screen contract: a suspending food-item bind, a plain serving-size
 * bind, and listener callbacks for selection, data changes, back, amount change and delete.
 */
package com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem

import amount.AmountData
import app.food.FoodItem
import servingsize.ServingSizeState
import app.ui.listener.Listenable

interface ModifyFoodItemMvc : Listenable<ModifyFoodItemMvc.Listener> {

    suspend fun bindFoodItem(foodItem: FoodItem)

    fun bindServingSizeState(servingSizeState: ServingSizeState)

    interface Listener {
        fun onFoodItemSelected(foodItem: FoodItem)
        fun onDataChanged(data: AmountData)
        fun onBackClicked()
        fun onChangeAmountClicked()
        fun onDeleteClicked()
    }
}
