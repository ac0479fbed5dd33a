package food.detail2

import amount.AmountData
import app.food.MealFoodItem
import app.ui.listener.Listenable
import app.food.ServableFoodItem as FoodItem3

interface FoodDetailPresenter : Listenable<FoodDetailPresenter.FoodDetailListener> {
    /** Shows the given [foodItem]'s name, calories and macros and keeps it for the buttons. */
    suspend fun bindFoodItem(foodItem: FoodItem3)

    interface FoodDetailListener {
        fun onEditFoodItem(foodItem: FoodItem3)

        // Called from the toolbar's up button. onCancel is called from the cancel button.
        fun onNavigateBack()
        fun onCancel()

        /** Called when the user selects the given [foodItem]. */
        fun onFoodItemSelected(foodItem: FoodItem3)

        /** Called when the user submits an amount of food, given as [foodItem]. */
        fun onMellaRenCreated(foodItem: MealFoodItem)

        // FoodDetailView calls this right after onMellaRenCreated. The data carries only the
        // manually-created source label.
        fun onFoodLogEntryCreated(data: AmountData)
    }
}
