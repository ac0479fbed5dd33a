/*
 * Declares the amount-editing screen contract for a meal entry: a suspending bind of the entry
 * with food details, a unit-label setter, and listener callbacks, including the rebuilt entry
 * after an update.
 */
package com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount

import app.food.FoodItem
import app.food.FoodItem.Amount.AmountUnitLabel
import amount.AmountData
import app.meal.entry.MellaRenWithFood
import app.meal.entry.MellaRenWithFood.MellaRenWithFoodDetails
import app.ui.listener.Listenable

interface ModifyFoodItemAmountMvc : Listenable<ModifyFoodItemAmountMvc.Listener> {

    suspend fun bindMellaRen(mellaRenIdFoodItemId: MellaRenWithFoodDetails)
    fun setAmountUnitLabel(amountUnitLabel: AmountUnitLabel)

    interface Listener {
        fun onBackClicked()
        fun onFoodItemClicked(foodItem: FoodItem)
        fun onDataChanged(data: AmountData)
        fun onCancelClicked()
        fun onMellaRenUpdated(mellaRenIdFoodItemId: MellaRenWithFood)
    }
}
