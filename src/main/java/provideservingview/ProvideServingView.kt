package provideservingview

import app.food.FoodItem
import app.nutrition2.NutritionError
import app.ui.listener.Listenable
import arrow.core.Either
import arrow.core.NonEmptyList
import nutrition.FoodItemMacrosCalories

/**
 * The serving step of creating a food item's nutrition facts: shows the item, takes the size of
 * one serving and shows what is wrong with it.
 */
interface ProvideServingView : Listenable<ProvideServingView.Listener> {

    /**
     * Shows the item's nutrition. Suspends, so callers run it in a coroutine.
     */
    suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories)

    fun bindServing(serving: FoodItem.Serving)

    /**
     * Left: the errors to show. Right: the accepted serving, which clears them.
     */
    fun bindErrorsOrServing(errorsOrServing: Either<NonEmptyList<NutritionError>, FoodItem.Serving>)

    interface Listener {
        /** The serving field changed; null while it holds no number. */
        fun onServingChanged(serving: Float?)

        fun onConfirmServingClicked(serving: Float?)

        fun onBackClicked()

        fun onCancelClicked()
    }
}
