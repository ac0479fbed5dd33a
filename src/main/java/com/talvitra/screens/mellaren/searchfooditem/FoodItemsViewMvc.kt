package com.talvitra.screens.mellaren.searchfooditem

import amount.AmountData
import app.fooditem.fetch.FetchState
import app.search.state.SearchInput
import app.search.state.SearchResult
import app.search.state.SearchTextState
import app.ui.listener.Listenable
import nutrition.FoodItemMacrosCalories as FoodItem
import nutrition.FoodItemServingDerived as FoodItemDetail

/**
 * The food item search screen as [SearchFoodItemFragment] drives it: the fetch state, the results
 * and the saved search terms go in, the user's actions come out through the listener.
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.CreateRecipeViewListener> {
    fun showFetchFoodItemState(fetchFoodItemState: FetchState)
    fun showFoodItems(foodItems: SearchResult)
    fun showSearchTermRecords(searchTermRecords: List<SearchInput>)

    interface CreateRecipeViewListener {
        fun onFoodItemSearchTermsProvided(searchTermState: SearchTextState)
        fun onIgnoreFoodItemClicked(foodItem: FoodItem)
        fun onNavigateBackRequested()
        fun onSnackbarDataReceived(data: AmountData)
        fun onDeleteSearchTermRecordClicked(searchTermRecord: SearchInput)
        fun onFoodItemClicked(foodItem: FoodItem)
        fun onCloseRequested()
        fun onSearchTermRecordClicked(searchTermRecord: SearchInput)
        fun onFoodItemDetailRequested(foodItem: FoodItemDetail)
    }
}
