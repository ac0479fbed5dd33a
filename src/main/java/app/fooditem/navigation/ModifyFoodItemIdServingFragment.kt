package app.fooditem.navigation

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem3 as FoodItemIdAmount
import app.food.MealFoodItem
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FetchFoodItemIdServingDerivedOuncesUseCase
import app.fooditem.fetch.FetchFoodItemIdServingDerivedUseCase
import app.nav.meal.NavigationHandler
import app.snackbar.SnackbarDataBus
import common.result.ResultSuccess
import fetch.FoodItemFavoriteStreamProvider
import food.detail.FoodDetailViewContract
import food.serialization.decodeId
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemServingUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mellaren.usecase.CreateMellaRenUseCase
import model.FoodItem4
import nutrition.FoodItemServingDerived
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem

/**
 * The serving step of a meal entry for a stored food item that has a serving: the item is shown
 * with its serving (in ounces under the imperial unit system), the number of servings is stepped
 * here, and that many servings are stored in the selected meal of the selected day before the
 * diary opens again. The serving can be deleted or changed from here. The ingredient's serving step
 * (app.recipe.ingredient.ModifyIngredientIdServingFragment) is this step with its own item and steps.
 */
open class ModifyFoodItemIdServingFragment : BaseFoodScreenFragment(), FoodDetailViewContract.Listener {

    private lateinit var viewMvc: FoodDetailViewContract
    protected lateinit var coroutineScope: CoroutineScope
    private lateinit var foodItemNavigator: FoodItemNavigator
    private lateinit var foodItemIdServingNavigator: app.food.navigation.FoodItemNavigator
    private lateinit var navigationHandler: NavigationHandler
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase
    private lateinit var fetchFoodItemIdServingDerivedUseCase: FetchFoodItemIdServingDerivedUseCase
    private lateinit var fetchFoodItemIdServingDerivedOuncesUseCase: FetchFoodItemIdServingDerivedOuncesUseCase
    private lateinit var createMellaRenUseCase: CreateMellaRenUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase

    /** Decoded from the argument the action put (JSON of an IdDto), on every read. */
    protected open val foodItemId: FoodItem.FoodItemId
        get() = ModifyFoodItemIdServingFragmentArgs.fromBundle(requireArguments()).foodItemId.decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit dependency is set here, before the view exists and its callbacks arrive.
        coroutineScope = screenComponent.coroutineScope()
        foodItemNavigator = screenComponent.modifyMellaRenNavigator()
        foodItemIdServingNavigator = screenComponent.foodItemIdServingNavigator()
        navigationHandler = screenComponent.mealEntryNavigationHandler()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchUnitSystemStateUseCase = screenComponent.servingFetchUnitSystemStateUseCase()
        fetchFoodItemIdServingDerivedUseCase = screenComponent.fetchFoodItemIdServingDerivedUseCase()
        fetchFoodItemIdServingDerivedOuncesUseCase = screenComponent.fetchFoodItemIdServingDerivedOuncesUseCase()
        createMellaRenUseCase = screenComponent.mealEntryCreateMellaRenUseCase()
        deleteFoodItemServingUseCase = screenComponent.deleteFoodItemServingUseCase()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodItemIdServingViewMvc(container)
            .also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItemId = foodItemId
        // The item is bound with its serving before its favourite state arrives; an item without
        // a serving (deleted meanwhile) leaves the step.
        coroutineScopeOfView.launch {
            fetchFoodItemIdServing(foodItemId)
                .onSuccess { foodItemServing ->
                    val foodItem = FoodItemIdServing(foodItemServing, foodItemId)
                    viewMvc.showFoodItem(foodItem)
                    favoriteStateProvider.getFavoriteStateStream(foodItem)
                        .onEach(viewMvc::showFavoriteState)
                        .launchIn(this)
                }
                .onFailure { foodItemNavigator.navigateUp() }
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

    /** The unit system the serving was fetched in. */
    private var unitSystem: UnitSystem = UnitSystem.Metric

    /** The serving in grams, or in ounces when the imperial unit system is chosen. */
    private suspend fun fetchFoodItemIdServing(foodItemId: FoodItem.FoodItemId): Result<FoodItemServingDerived> {
        unitSystem = when (val result = fetchUnitSystemStateUseCase()) {
            is ResultSuccess -> result.value
            else -> UnitSystem.Metric
        }
        return when (unitSystem) {
            UnitSystem.Metric -> fetchFoodItemIdServingDerivedUseCase(foodItemId)
            UnitSystem.Imperial -> fetchFoodItemIdServingDerivedOuncesUseCase(foodItemId)
        }
    }

    override fun onFoodLogged(foodItemIdAmount: FoodItemIdAmount) {
        // The servings come as the amount of the serving's unit; the use case stores it in grams
        // in the application's scope, and the diary opens once it is stored. A failed write keeps
        // the screen with its servings.
        coroutineScope.launch {
            createMellaRenUseCase(foodItemIdAmount).onSuccess {
                withContext(Dispatchers.Main) { navigationHandler.openHome() }
            }
        }
    }

    override fun onInfoReady(data: AmountData) {
        coroutineScope.launch {
            snackbarDataBus.post(data)
        }
    }

    override fun onBackPressed() {
        foodItemNavigator.navigateUp()
    }

    override fun onDismissed() {
        foodItemNavigator.navigateUp()
    }

    /** The serving is changed on its own step, in ounces under the imperial unit system. */
    override fun onEditClicked(foodItem: FoodItem4) {
        when (unitSystem) {
            UnitSystem.Metric -> foodItemNavigator.navigateToModifyFoodItemIdServingGrams(foodItem.id)
            UnitSystem.Imperial -> foodItemIdServingNavigator.openProvideServingOunces(foodItem)
        }
    }

    /** The item's own name and values. */
    override fun onLogClicked(foodItem: FoodItem4) {
        foodItemNavigator.navigateToModifyFoodItem(foodItem)
    }

    /** The item keeps no serving: the step is left once the serving is deleted. */
    override fun onDeleteClicked(foodItem: FoodItem4) {
        coroutineScope.launch {
            deleteFoodItemServingUseCase(foodItem).onSuccess {
                withContext(Dispatchers.Main) { foodItemNavigator.navigateUp() }
            }
        }
    }

    override fun onAddFavorite(foodItem: FoodItem4) {
        coroutineScope.launch {
            createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem)
        }
    }

    override fun onRemoveFavorite(foodItem: FoodItem4) {
        coroutineScope.launch {
            deleteFoodItemFavoriteUseCase(foodItem)
        }
    }

    /**
     * The fetched item as the serving view shows it: the id it was fetched by, the calories of its
     * macros, one serving as the amount the servings multiply, and what that serving holds as
     * fetched (kept when the serving is shown in ounces).
     */
    private data class FoodItemIdServing(
        private val foodItemServing: FoodItemServingDerived,
        override val id: FoodItem.FoodItemId,
    ) : FoodItem4, FoodItem by foodItemServing {
        override val macros: FoodItem.Macros get() = foodItemServing.macrosCalories
        override val serving: FoodItem.Amount get() = FoodItem.Amount.Dto(foodItemServing.serving.servingSize)
        override val nutrients: MealFoodItem.Nutrients get() = foodItemServing.macrosAmountCalories
    }
}
