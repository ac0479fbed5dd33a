/*
 * Adapts a FoodItemViewMvc to the ModifyFoodItemMvc contract. At construction it registers itself
 * as a listener of the wrapped view. It relays back, change-amount and delete clicks unchanged,
 * and forwards both bind calls and the view to the wrapped view.
 */
package com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditem

import android.view.View
import amount.AmountData
import app.food.FoodItem
import app.food.view.FoodItemViewMvc
import servingsize.ServingSizeState
import app.ui.listener.ListenerSupport
import com.talvitra.R

class ModifyFoodItemMvcImpl(
    private val modifyFoodItemViewMvc: FoodItemViewMvc,
) : ListenerSupport<ModifyFoodItemMvc.Listener>(), ModifyFoodItemMvc, FoodItemViewMvc.Listener {

    private val dataLabel = getString(R.string.meal_entry)

    override val view: View
        get() = this.modifyFoodItemViewMvc.view

    init {
        this.modifyFoodItemViewMvc.addListener(this)
    }

    /**
     * Two passes over the listeners: every listener receives onFoodItemSelected before any
     * receives onDataChanged, which carries only the meal_entry label as its message.
     */
    override fun onFoodItemClicked(foodItem: FoodItem) {
        listeners.forEach { it.onFoodItemSelected(foodItem) }
        val data = AmountData.Builder()
            .message(dataLabel).build()
        listeners.forEach { it.onDataChanged(data) }
    }

    override fun onBackClicked() {
        listeners.forEach { it.onBackClicked() }
    }

    override fun onChangeAmountClicked() {
        listeners.forEach { it.onChangeAmountClicked() }
    }

    override fun onDeleteClicked() {
        listeners.forEach { it.onDeleteClicked() }
    }

    override fun bindServingSizeState(servingSizeState: ServingSizeState) {
        this.modifyFoodItemViewMvc.bindServingSizeState(servingSizeState)
    }

    override suspend fun bindFoodItem(foodItem: FoodItem) {
        this.modifyFoodItemViewMvc.bindFoodItem(foodItem)
    }
}
