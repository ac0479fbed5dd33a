package com.talvitra.screens.mellaren.fooditems.favorites

import app.ui.listener.Listenable
import fooditem.FoodItemIdMacrosCaloriesDto as FoodItem

/**
 * The list of favourite food items. A tap opens an item; its delete button asks for a deletion.
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.CreateRecipeViewListener> {

    fun bindFoodItems(foodItems: List<FoodItem>)

    /** Takes the item off the list at once, before the stored favourites change. */
    fun removeFoodItem(foodItem: FoodItem)

    interface CreateRecipeViewListener {
        /** The delete button of a row: the screen asks before deleting. */
        fun onDeleteFavorite(foodItem: FoodItem)
        fun onFavoriteClicked(foodItem: FoodItem)
        /** A confirmed deletion. */
        fun onDeleteFavoriteClicked(foodItem: FoodItem)
    }
}
