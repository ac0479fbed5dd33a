package com.talvitra.screens.mellaren.searchfooditem

import amount.AmountData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.MealFoodItem
import app.food.items.SearchFoodItem
import app.food.nutrition.MealFoodItemNutrition
import app.nutrition2.toServing
import servings.nutrientsOf
import app.fooditem.fetch.FetchState
import app.search.state.SearchInput
import app.search.state.SearchResult
import app.search.state.SearchTextState
import app.search.ui.FoodSearchViewMvc
import app.search.ui.FoodSearchViewMvcImpl
import app.ui.list.FoodItemModifierFactory
import app.ui.listener.ListenerSupport
import details.FoodItemDetails
import kotlinx.coroutines.CoroutineScope

/**
 * The search screen's view ([FoodSearchViewMvcImpl], layout screen_search) with its events told in
 * the terms of [FoodItemsViewMvc.CreateRecipeViewListener]: a found item and a favourite pick the
 * item, a row's add button asks for its serving, the toolbar's up goes back, the add-food button
 * creates an item.
 */
class FoodItemsViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: FoodItemModifierFactory,
    coroutineScope: CoroutineScope,
) : ListenerSupport<FoodItemsViewMvc.CreateRecipeViewListener>(),
    FoodItemsViewMvc,
    FoodSearchViewMvc.Listener {

    private val searchViewMvc = FoodSearchViewMvcImpl(inflater, parent, viewMvcFactory, coroutineScope)

    init {
        searchViewMvc.addListener(this)
    }

    override val view: View get() = searchViewMvc.view

    override fun showFetchFoodItemState(fetchFoodItemState: FetchState) =
        searchViewMvc.showFetchFoodItemState(fetchFoodItemState)

    override fun showFoodItems(foodItems: SearchResult) = searchViewMvc.showResponseState(foodItems)

    override fun showSearchTermRecords(searchTermRecords: List<SearchInput>) =
        searchViewMvc.showSearchTermRecords(searchTermRecords)

    override fun notifySearchTermState(searchTermState: SearchTextState) =
        listeners.forEach { it.onFoodItemSearchTermsProvided(searchTermState) }

    override fun onUpClicked() = listeners.forEach { it.onNavigateBackRequested() }

    override fun onAddFoodClicked() = listeners.forEach { it.onCloseRequested() }

    override fun onFoodItemSelected(foodItem: SearchFoodItem) = notifyFoodItemClicked(foodItem)

    override fun onFavoriteFoodItemSelected(foodItem: SearchFoodItem) = notifyFoodItemClicked(foodItem)

    /** A row's add button: the found item at the default serving, to give it a serving first. */
    override fun onFoodItemAdded(foodItem: SearchFoodItem) {
        val foodItemServing = MealFoodItem.create(foodItem, null.toServing())
        val foodItemDetail = MealFoodItemNutrition.Regular(foodItemServing, foodItem.macrosCalories, foodItemServing.nutrientsOf())
        listeners.forEach { it.onFoodItemDetailRequested(foodItemDetail) }
    }

    override fun onDialogDataChanged(data: AmountData) = listeners.forEach { it.onSnackbarDataReceived(data) }

    override fun onSearchTermSelected(searchTermRecord: SearchInput) =
        listeners.forEach { it.onSearchTermRecordClicked(searchTermRecord) }

    override fun onSearchTermDeleteClicked(searchTermRecord: SearchInput) =
        listeners.forEach { it.onDeleteSearchTermRecordClicked(searchTermRecord) }

    /** The found item with its per-100 g macro calories, as the navigator takes it. */
    private fun notifyFoodItemClicked(foodItem: SearchFoodItem) {
        val foodItemDetails = FoodItemDetails.Plain(foodItem, foodItem.macrosCalories)
        listeners.forEach { it.onFoodItemClicked(foodItemDetails) }
    }
}
