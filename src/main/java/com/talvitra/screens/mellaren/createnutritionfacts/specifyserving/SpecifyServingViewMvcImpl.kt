/*
 * Adapts a FoodItemServingContract component to SpecifyServingViewMvc. Its init block registers it
 * as the component's listener. It then turns the component's edit, remove, back and save clicks
 * into next, previous, back and close events for its own listeners, and it forwards both bind
 * calls to the component.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.specifyserving

import android.view.View
import nutrition.FoodItemMacrosCalories
import app.food.FoodItem
import app.talnorix.FoodItemServingContract
import app.ui.listener.ListenerSupport

class SpecifyServingViewMvcImpl(
    private val specifyServingViewMvc: FoodItemServingContract
) : ListenerSupport<SpecifyServingViewMvc.SpecifyServingListener>(),
    SpecifyServingViewMvc,
    FoodItemServingContract.FoodItemServingListener {

    init {
        // Runs during construction, so component clicks are relayed from the moment the object
        // exists.
        specifyServingViewMvc.addListener(this)
    }

    override val view: View
        get() = specifyServingViewMvc.view

    override fun onEditClicked() {
        listeners.forEach {
            it.onNextScreen()
        }
    }

    override fun onRemoveClicked() {
        listeners.forEach {
            it.onPreviousScreen()
        }
    }

    override fun onBackClicked() {
        listeners.forEach {
            it.onBack()
        }
    }

    /**
     * Save is reported as onClose, which the fragment handles as navigateBack.
     */
    override fun onSaveClicked() {
        listeners.forEach {
            it.onClose()
        }
    }

    override suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories) {
        specifyServingViewMvc.updateFoodItem(foodItem)
    }

    override fun bindServing(serving: FoodItem.Serving) {
        // Only the serving size is shown, wrapped in a FoodItem.Amount.Dto.
        specifyServingViewMvc.showServing(FoodItem.Amount.Dto(serving.servingSize))
    }

}
