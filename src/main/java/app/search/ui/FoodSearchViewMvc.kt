/*
 * Defines the contract between the food-search view and its controller. The controller pushes
 * fetch progress, results and saved search terms in, and the view reports user actions out through
 * Listener. FoodItem and FoodItemRecord both alias SearchFoodItem, so onFoodItemSelected and
 * onFoodItemAdded take the same type.
 */
package app.search.ui

import app.food.items.SearchFoodItem as FoodItem
import app.food.items.SearchFoodItem as FoodItemRecord
import app.fooditem.fetch.FetchState
import app.search.state.SearchInput
import app.search.state.SearchResult
import app.search.state.SearchTextState
import amount.AmountData
import app.ui.listener.Listenable

interface FoodSearchViewMvc : Listenable<FoodSearchViewMvc.Listener> {
  fun showFetchFoodItemState(fetchFoodItemState: FetchState)
  fun showResponseState(responseState: SearchResult)
  fun showSearchTermRecords(searchTermRecords: List<SearchInput>)


  /**
   * Extends the search-terms row listener, so row selection and deletion reach this same listener.
   */
  interface Listener : SearchTermsAdapter.Listener {
    fun notifySearchTermState(searchTermState: SearchTextState)
    fun onUpClicked()
    fun onAddFoodClicked()
    fun onFoodItemSelected(foodItem: FoodItem)
    fun onFavoriteFoodItemSelected(foodItem: FoodItem)
    fun onFoodItemAdded(foodItem: FoodItemRecord)
    fun onDialogDataChanged(data: AmountData)
  }
}
