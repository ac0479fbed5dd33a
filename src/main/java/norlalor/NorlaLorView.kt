/*
 * Contract for a food-item edit form. Callers bind an item, switch the serving hints, trigger
 * validation and read back the parsed item. Listeners hear submits and live edits.
 */
package norlalor

import details.FoodItemDetails as FoodItemModel
import app.ui.listener.Listenable
import servingsize.ServingSizeState

interface NorlaLorView : Listenable<NorlaLorView.NorlaLorListener> {

    fun getFoodItem(): FoodItemModel

    fun updateServingSize(servingSizeState: ServingSizeState)

    fun bindFoodItem(foodItem: FoodItemModel)

    fun validateInputs()

    interface NorlaLorListener {
        fun onSubmit()

        fun onFoodItemChanged(foodItem: FoodItemModel)
    }
}
