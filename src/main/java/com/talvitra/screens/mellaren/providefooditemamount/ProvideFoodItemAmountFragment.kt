package com.talvitra.screens.mellaren.providefooditemamount

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItem.Amount.AmountUnitLabel
import app.food.FoodItemAmount
import app.food.ToggleState
import app.food.screens.BaseFoodScreenFragment
import app.food.screens.FoodItemNavigator
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.mellaren.fooditem.CreateMellaRenFoodItemUseCase
import app.nav.fooditem.ScreensNavigator as SearchFoodItemNavigator
import app.nav.meal.NavigationHandler
import app.snackbar.SnackbarDataBus
import details.FoodItemDetails
import fetch.FoodItemFavoriteStreamProvider
import fetch.FoodItemIgnoreStateStreamProvider
import food.serialization.decodeFoodItemMacrosCalories
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The amount step of a meal entry: the food item picked in the search (stored or from Open Food
 * Facts) arrives as JSON with its macros' calories; the amount typed here is stored in the
 * selected meal of the selected day, and the diary opens again.
 */
class ProvideFoodItemAmountFragment : BaseFoodScreenFragment(),
    FoodItemsViewMvc.CreateRecipeViewListener {

    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: SearchFoodItemNavigator
    private lateinit var navigationHandler: NavigationHandler
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var createMellaRenFoodItemUseCase: CreateMellaRenFoodItemUseCase
    private lateinit var amountUnitLabelStreamProvider: AmountUnitLabelStreamProvider
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var ignoreStateProvider: FoodItemIgnoreStateStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    private lateinit var deleteFoodItemIgnoredUseCase: DeleteFoodItemIgnoredUseCase

    /** Decoded from the argument the search's action put, on every read. */
    private val foodItem: FoodItemDetails
        get() = requireArguments().getString(ARG_FOOD_ITEM_MACROS_CALORIES).orEmpty().decodeFoodItemMacrosCalories()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit dependency is set here, before the view exists and its callbacks arrive.
        coroutineScope = screenComponent.coroutineScope()
        screensNavigator = screenComponent.searchFoodItemNavigator()
        navigationHandler = screenComponent.mealEntryNavigationHandler()
        foodItemNavigator = screenComponent.mealEntryFoodItemNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        createMellaRenFoodItemUseCase = screenComponent.createMellaRenFoodItemUseCase()
        amountUnitLabelStreamProvider = screenComponent.mealEntryAmountUnitLabelStreamProvider()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        ignoreStateProvider = screenComponent.mealEntryIgnoreStateStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
        createOrFetchFoodItemUseCase = screenComponent.createOrFetchFoodItemUseCase()
        upsertFoodItemIgnoredUseCase = screenComponent.upsertFoodItemIgnoredUseCase()
        deleteFoodItemIgnoredUseCase = screenComponent.mealEntryDeleteFoodItemIgnoredUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.provideFoodItemAmountViewMvc(container, uiScope)
            .also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItem = foodItem
        // The item is bound before the states and the unit label arrive; all run in the view's
        // scope, so nothing reaches the view after it is gone.
        coroutineScopeOfView.launch {
            viewMvc.bindFoodItem(foodItem)
            favoriteStateProvider.getFavoriteStateStream(foodItem)
                .onEach(viewMvc::showFavoriteState)
                .launchIn(this)
            ignoreStateProvider.getIgnoreStateStream(foodItem)
                .map(::toIgnoreState)
                .onEach(viewMvc::showIgnoreState)
                .launchIn(this)
            amountUnitLabelStreamProvider.amountUnitLabelStream
                .filterNotNull()
                .onEach(::showAmountUnitLabel)
                .launchIn(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // View events reach this fragment only while it is started.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    private fun toIgnoreState(ignoreState: ToggleState): FoodItem.IgnoreState = when (ignoreState) {
        is ToggleState.Selected -> FoodItem.IgnoreState.Ignored
        is ToggleState.Unselected -> FoodItem.IgnoreState.Visible
    }

    private fun showAmountUnitLabel(amountUnitLabel: AmountUnitLabel) {
        viewMvc.setAmountUnitLabel(amountUnitLabel)
    }

    override fun onFoodItemAmountSaved(foodItemAmount: FoodItemAmount) {
        // Stored in the application's scope, so leaving the screen doesn't cancel the write; the
        // diary opens once it is stored, and a failed write keeps the screen with its amount.
        coroutineScope.launch {
            createMellaRenFoodItemUseCase(foodItemAmount).onSuccess {
                withContext(Dispatchers.Main) { navigationHandler.openHome() }
            }
        }
    }

    override fun onSavedMessage(data: AmountData) {
        coroutineScope.launch {
            snackbarDataBus.post(data)
        }
    }

    override fun onFoodItemInfoRequested(foodItem: FoodItemDetails) {
        foodItemNavigator.navigateToFoodItemDetails()
    }

    /** The item is left out of the meal: back to the search without storing it. */
    override fun onRemoveFoodItem(foodItem: FoodItemDetails) {
        screensNavigator.goBack()
    }

    override fun onAddToFavorites(foodItem: FoodItemDetails) {
        coroutineScope.launch {
            createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem)
        }
    }

    /** The favourite is deleted by the item's id, got as the favourite was made. */
    override fun onRemoveFromFavorites(foodItem: FoodItemDetails) {
        coroutineScope.launch {
            createOrFetchFoodItemUseCase(foodItem).onSuccess { deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, it)) }
        }
    }

    override fun onIgnoreFoodItem(foodItem: FoodItemDetails) {
        coroutineScope.launch {
            upsertFoodItemIgnoredUseCase(foodItem)
        }
    }

    override fun onUnignoreFoodItem(foodItem: FoodItemDetails) {
        coroutineScope.launch {
            deleteFoodItemIgnoredUseCase(foodItem)
        }
    }

    override fun onCancelled() {
        screensNavigator.goBack()
    }

    override fun onCloseRequested() {
        screensNavigator.goBack()
    }

    private companion object {
        /** The argument of the destination, set by SearchFoodItemDirections.actionToProvideFoodItemAmount. */
        const val ARG_FOOD_ITEM_MACROS_CALORIES = "foodItemMacrosCalories"
    }
}
