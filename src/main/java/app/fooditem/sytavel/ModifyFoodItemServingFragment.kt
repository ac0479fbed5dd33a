package app.fooditem.sytavel

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.MealFoodItem
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FetchFoodItemServingIdUseCase
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.mellaren.MellaRenFoodItem
import app.sharing.ProvideSharingFoodItemUseCase
import app.snackbar.SnackbarDataBus
import fetch.FoodItemFavoriteStreamProvider
import food.serialization.decodeFoodItemServingDerived
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import jallelix.ModifyFoodItemServingView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nutrition.FoodItemServingDerived
import ui.toast.ToastPresenter

/**
 * The serving of a found food item (from the search's add button, at the default serving): the
 * serving typed here is stored with the item and the search opens again. Edit goes on to the
 * item's serving step, delete drops it, and the food items can be shared from here. The ingredient
 * serving (recipe.ingredient.SpecifyIngredientServingFragment) is this screen with its own steps.
 */
open class ModifyFoodItemServingFragment : BaseFoodScreenFragment(), ModifyFoodItemServingView.Listener {

    private lateinit var viewMvc: ModifyFoodItemServingView
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var createFoodItemServingUseCase: CreateFoodItemServingUseCase
    private lateinit var createFoodItemServingOuncesUseCase: CreateFoodItemServingUseCase
    private lateinit var createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase
    private lateinit var fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var provideSharingFoodItemUseCase: ProvideSharingFoodItemUseCase

    protected open val foodItemServing: FoodItemServingDerived
        get() = ModifyFoodItemServingFragmentArgs.fromBundle(requireArguments()).foodItemServing.decodeFoodItemServingDerived()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.modifyFoodItemServingNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        toastPresenter = screenComponent.toastPresenter()
        createFoodItemServingUseCase = screenComponent.createFoodItemServingUseCase
        createFoodItemServingOuncesUseCase = screenComponent.createFoodItemServingOuncesUseCase()
        createOrFetchFoodItemUseCase = screenComponent.createOrFetchFoodItemUseCase()
        fetchFoodItemServingIdUseCase = screenComponent.fetchFoodItemServingIdUseCase()
        deleteFoodItemServingUseCase = screenComponent.deleteFoodItemServingUseCase()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
        provideSharingFoodItemUseCase = screenComponent.provideSharingFoodItemUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.modifyFoodItemServingViewMvc(container).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItem = FoodItemServing(foodItemServing)
        coroutineScopeOfView.launch {
            viewMvc.bindFoodItem(foodItem)
            favoriteStateProvider.getFavoriteStateStream(foodItem).onEach(viewMvc::bindFavoriteState).launchIn(this)
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /**
     * The item is stored (when it isn't yet) with the typed serving: an item keeps one serving, so a
     * stored one is deleted first. Opened by the ounces action, the typed serving is in ounces and
     * stored in grams. The search opens again once stored.
     */
    override fun onSaveRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch {
            fetchFoodItemServingIdUseCase(foodItem).onSuccess { deleteFoodItemServingUseCase(FoodItem2.FoodItemKey(foodItem, it)) }
            val createServing = if (requireArguments().getBoolean("ounces")) createFoodItemServingOuncesUseCase else createFoodItemServingUseCase
            createServing(MealFoodItem.create(foodItem, foodItem.serving)).onSuccess {
                withContext(Dispatchers.Main) { foodItemNavigator.goBack() }
            }
        }
    }

    override fun onFoodItemSaved(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    /** The serving step that edit leads to. */
    protected open fun openServingStep() = foodItemNavigator.openProvideFoodItem(foodItemServing)

    override fun onButtonOneClicked(foodItem: MellaRenFoodItem) = openServingStep()

    override fun onButtonTwoClicked(foodItem: MellaRenFoodItem) {
        foodItemNavigator.goBack()
    }

    /** Shares the food items (favourites and servings) as JSON. */
    override fun onButtonThreeClicked(foodItem: MellaRenFoodItem) {
        coroutineScopeOfView.launch {
            if (provideSharingFoodItemUseCase.invoke().isSome()) toastPresenter.showSharingToast()
        }
    }

    override fun onBackClicked() {
        foodItemNavigator.goBack()
    }

    override fun onAddFavoriteRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
    }

    override fun onRemoveFavoriteRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch {
            createOrFetchFoodItemUseCase(foodItem).onSuccess { deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, it)) }
        }
    }

    /** The item as the view shows it: its macros' calories and its serving. */
    private data class FoodItemServing(private val foodItemServing: FoodItemServingDerived) : MellaRenFoodItem, FoodItem by foodItemServing {
        override val macros: FoodItem.Macros get() = foodItemServing.macrosCalories
        override val serving: FoodItem.ServingSize get() = FoodItem.ServingSize.create(foodItemServing.serving.servingSize)
    }
}
