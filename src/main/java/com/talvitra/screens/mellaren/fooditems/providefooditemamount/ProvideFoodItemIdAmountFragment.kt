package com.talvitra.screens.mellaren.fooditems.providefooditemamount

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItem3
import app.food.FoodItemIdAmountEntry
import app.food.screens.BaseFoodScreenFragment
import app.food.screens.FoodItemNavigator
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.nav.fooditem.ScreensNavigator as SearchFoodItemNavigator
import app.nav.meal.NavigationHandler
import app.snackbar.SnackbarDataBus
import fetch.FoodItemFavoriteStreamProvider
import food.serialization.decodeId
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mellaren.usecase.CreateMellaRenUseCase

/**
 * The amount step of a meal entry for a stored food item, known by its id: the amount typed here
 * is stored for that item in the selected meal of the selected day, and the diary opens again.
 */
class ProvideFoodItemIdAmountFragment : BaseFoodScreenFragment(),
    ProvideFoodItemIdAmountViewMvc.Listener {

    private lateinit var viewMvc: ProvideFoodItemIdAmountViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: SearchFoodItemNavigator
    private lateinit var navigationHandler: NavigationHandler
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchFoodItemIdMacrosCaloriesUseCase: FetchFoodItemIdMacrosCaloriesUseCase
    private lateinit var createMellaRenUseCase: CreateMellaRenUseCase
    private lateinit var amountUnitLabelStreamProvider: AmountUnitLabelStreamProvider
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase

    /** Decoded from the argument the action put (JSON of an IdDto), on every read. */
    private val foodItemId: FoodItem.FoodItemId
        get() = requireArguments().getString(ARG_FOOD_ITEM_ID).orEmpty().decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit dependency is set here, before the view exists and its callbacks arrive.
        coroutineScope = screenComponent.coroutineScope()
        screensNavigator = screenComponent.searchFoodItemNavigator()
        navigationHandler = screenComponent.mealEntryNavigationHandler()
        foodItemNavigator = screenComponent.mealEntryFoodItemNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchFoodItemIdMacrosCaloriesUseCase = screenComponent.mealEntryFetchFoodItemIdMacrosCaloriesUseCase()
        createMellaRenUseCase = screenComponent.mealEntryCreateMellaRenUseCase()
        amountUnitLabelStreamProvider = screenComponent.mealEntryAmountUnitLabelStreamProvider()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.provideFoodItemIdAmountViewMvc(container, uiScope)
            .also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored item is bound before its favourite state and the unit label arrive; an id
        // that is no longer stored leaves the step.
        coroutineScopeOfView.launch {
            fetchFoodItemIdMacrosCaloriesUseCase(foodItemId)
                .onSuccess { foodItem ->
                    viewMvc.bindFoodItem(foodItem)
                    favoriteStateProvider.getFavoriteStateStream(foodItem)
                        .onEach(viewMvc::bindFavoriteState)
                        .launchIn(this)
                    amountUnitLabelStreamProvider.amountUnitLabelStream
                        .filterNotNull()
                        .onEach(viewMvc::bindAmountUnitLabel)
                        .launchIn(this)
                }
                .onFailure { screensNavigator.goBack() }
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

    override fun onFoodItemAmountProvided(foodItemAmount: FoodItemIdAmountEntry) {
        // The entry keeps the stored item's id; it is stored in the application's scope, and the
        // diary opens once it is stored. A failed write keeps the screen with its amount.
        val mellaRen = FoodItem3.KeyedAmount(FoodItem2.FoodItemKey(foodItemAmount, foodItemId), foodItemAmount.amount)
        coroutineScope.launch {
            createMellaRenUseCase(mellaRen).onSuccess {
                withContext(Dispatchers.Main) { navigationHandler.openHome() }
            }
        }
    }

    override fun onShowMessage(data: AmountData) {
        coroutineScope.launch {
            snackbarDataBus.post(data)
        }
    }

    override fun onBackClicked() {
        screensNavigator.goBack()
    }

    /** The apply button hands on no amount: the step is left without storing anything. */
    override fun onSaveClicked() {
        screensNavigator.goBack()
    }

    override fun onFoodItemChanged(foodItem: FoodItem) {
        foodItemNavigator.navigateToFoodItemDetails()
    }

    /** The item is left out of the meal: back without storing it. */
    override fun onFoodItemDeleted(foodItem: FoodItem) {
        screensNavigator.goBack()
    }

    /** Another food item for the meal: the search. */
    override fun onFoodItemAdded(foodItem: FoodItem) {
        foodItemNavigator.navigateToSearchFoodItems()
    }

    /** The favourite menu item (shown while the item isn't a favourite) makes it one. */
    override fun onFoodItemUpdated(foodItem: FoodItem) {
        coroutineScope.launch {
            createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem)
        }
    }

    /** The remove-favourite menu item (shown while the item is a favourite). */
    override fun onFoodItemSaved(foodItem: FoodItem) {
        coroutineScope.launch {
            deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId))
        }
    }

    private companion object {
        /** The argument of the destination, set by FoodItemNavActions.provideFoodItemIdAmount. */
        const val ARG_FOOD_ITEM_ID = "foodItemId"
    }
}
