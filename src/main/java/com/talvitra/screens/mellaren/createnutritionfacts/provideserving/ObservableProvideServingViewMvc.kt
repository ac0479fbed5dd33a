/*
 * Adapts a ProvideServingView into a ProvideServingViewMvc. Bind calls go straight to the wrapped
 * view. The view's user events come back through this object and fan out to every listener
 * registered here. Callers therefore add and remove listeners on the adapter and never touch the
 * wrapped view.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.provideserving

import android.view.View
import arrow.core.Either
import arrow.core.NonEmptyList
import nutrition.FoodItemMacrosCalories
import app.food.FoodItem
import app.nutrition2.NutritionError
import provideservingview.ProvideServingView
import app.ui.listener.ListenerSupport

class ObservableProvideServingViewMvc(
    provideServingViewMvc: ProvideServingView
): ListenerSupport<ProvideServingViewMvc.Listener>(), ProvideServingViewMvc, ProvideServingView.Listener {

    private val wrappedViewMvc = provideServingViewMvc

    /**
     * Registration happens once, at construction, and is never undone. Events are still dropped
     * when no listener is registered here.
     */
    init {
        provideServingViewMvc.addListener(this)
    }

    override val view: View get() = wrappedViewMvc.view

    override suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories) {
        wrappedViewMvc.bindFoodItem(foodItem)
    }

    override fun bindServing(serving: FoodItem.Serving) {
        wrappedViewMvc.bindServing(serving)
    }

    override fun bindErrorsOrServing(errorsOrServing: Either<NonEmptyList<NutritionError>, FoodItem.Serving>){
        wrappedViewMvc.bindErrorsOrServing(errorsOrServing)
    }

    /**
     * A null serving is passed on unchanged to each listener.
     */
    override fun onServingChanged(serving: Float?) {
        listeners.forEach { it.onServingChanged(serving) }
    }

    override fun onConfirmServingClicked(serving: Float?) {
        listeners.forEach { it.onConfirmServingClicked(serving) }
    }

    override fun onBackClicked() {
        listeners.forEach { it.onBackClicked() }
    }

    override fun onCancelClicked() {
        listeners.forEach { it.onCancelClicked() }
    }
}
