/*
 * Declares the contract of a food detail view: it takes a FoodItem4 to show, is told of ignore and
 * favorite state changes, and lets registered FoodDetailActionListener instances receive user
 * actions such as back, edit, save, log, favorite, ignore and amount changes.
 */
package ui.fooddetail

import amount.AmountData
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ToggleState
import app.ui.listener.Listenable
import model.FoodItem4

interface FoodDetailContract: Listenable<FoodDetailContract.FoodDetailActionListener>{


    /**
     * Declared suspend, so callers must invoke it from a coroutine or another suspending function.
     */
    suspend fun updateFoodItem(foodItem: FoodItem4)


    fun onIgnoreStateChanged(ignoreState: FoodItem.IgnoreState)

    fun onFavoriteStateChanged(favoriteState: ToggleState)

    interface FoodDetailActionListener {


        fun onNavigateBack()

        fun onEdit(foodItem: FoodItem4)

        fun onClose()

        fun onSave(foodItem: FoodItem4)

        fun onLog(foodItem: FoodItem4)

        fun onSelect(foodItem: FoodItem4)

        fun onAddFavorite(foodItem: FoodItem4)

        fun onRemoveFavorite(foodItem: FoodItem4)

        fun onIgnore(foodItem: FoodItem4)

        fun onUnignore(foodItem: FoodItem4)

        fun onAmountChanged(foodItemAmount: FoodItemAmount)

        fun onLogData(data: AmountData)
    }

}
