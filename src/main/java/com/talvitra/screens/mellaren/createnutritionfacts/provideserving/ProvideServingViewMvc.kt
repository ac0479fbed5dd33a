/*
 * Contract between the serving screen and its view. Binding methods push food item, serving and
 * validation state into the view. The Listener reports user input and navigation clicks back.
 */
package com.talvitra.screens.mellaren.createnutritionfacts.provideserving

import arrow.core.Either
import arrow.core.NonEmptyList
import nutrition.FoodItemMacrosCalories
import app.food.FoodItem
import app.nutrition2.NutritionError
import app.ui.listener.Listenable

interface ProvideServingViewMvc: Listenable<ProvideServingViewMvc.Listener> {
    /**
     * Suspending, so callers need a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories)

    fun bindServing(serving: FoodItem.Serving)

    /**
     * Left carries at least one NutritionError and Right carries the accepted serving.
     */
    fun bindErrorsOrServing(errorsOrServing: Either<NonEmptyList<NutritionError>, FoodItem.Serving>)

    /**
     * The serving arguments are nullable and are passed through as the view reports them.
     */
    interface Listener {
        fun onServingChanged(serving: Float?)

        fun onConfirmServingClicked(serving: Float?)

        fun onBackClicked()

        fun onCancelClicked()
    }
}
