package app.recipe.ingredient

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
import app.recipe.Recipe.RecipeId
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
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
import model.FoodItem4
import nutrition.FoodItemServingDerived
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem

/**
 * The serving step of a stored food item that has a serving (its "foodItemId" argument) as an
 * ingredient of the recipe (its "recipeId" argument, both JSON of an IdDto): the item shows with its
 * serving (in ounces under the imperial unit system), the number of servings is stepped here, and
 * that many servings are stored as the item's amount in one portion before the recipe shows again.
 * The serving can be changed (in grams) or deleted from here.
 */
class ModifyIngredientIdServingFragment : BaseFoodScreenFragment(), FoodDetailViewContract.Listener {

    private lateinit var viewMvc: FoodDetailViewContract
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var screensNavigator: IngredientScreenNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase
    private lateinit var fetchFoodItemIdServingDerivedUseCase: FetchFoodItemIdServingDerivedUseCase
    private lateinit var fetchFoodItemIdServingDerivedOuncesUseCase: FetchFoodItemIdServingDerivedOuncesUseCase
    private lateinit var createRecipeIngredientUseCase: CreateRecipeIngredientUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase

    private val args get() = ModifyIngredientFragmentArgs.fromBundle(requireArguments())
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)
    private val foodItemId: FoodItem.FoodItemId get() = args.foodItemId.decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        ingredientNavigator = screenComponent.ingredientIdServingNavigator()
        screensNavigator = screenComponent.ingredientScreenNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchUnitSystemStateUseCase = screenComponent.servingFetchUnitSystemStateUseCase()
        fetchFoodItemIdServingDerivedUseCase = screenComponent.fetchFoodItemIdServingDerivedUseCase()
        fetchFoodItemIdServingDerivedOuncesUseCase = screenComponent.fetchFoodItemIdServingDerivedOuncesUseCase()
        createRecipeIngredientUseCase = screenComponent.createRecipeIngredientUseCase()
        deleteFoodItemServingUseCase = screenComponent.deleteFoodItemServingUseCase()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodItemIdServingViewMvc(container).also { viewMvc = it }.view

    /** The item is bound with its serving before its favourite state arrives; one without a serving (deleted meanwhile) leaves the step. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItemId = foodItemId
        coroutineScopeOfView.launch {
            fetchFoodItemIdServing(foodItemId)
                .onSuccess { foodItemServing ->
                    val foodItem = FoodItemIdServing(foodItemServing, foodItemId)
                    viewMvc.showFoodItem(foodItem)
                    favoriteStateProvider.getFavoriteStateStream(foodItem).onEach(viewMvc::showFavoriteState).launchIn(this)
                }
                .onFailure { ingredientNavigator.popBackStack() }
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

    /** The serving in grams, or in ounces when the imperial unit system is chosen (the amount stored is converted back). */
    private suspend fun fetchFoodItemIdServing(foodItemId: FoodItem.FoodItemId): Result<FoodItemServingDerived> =
        if ((fetchUnitSystemStateUseCase() as? ResultSuccess<*>)?.value == UnitSystem.Imperial) fetchFoodItemIdServingDerivedOuncesUseCase(foodItemId)
        else fetchFoodItemIdServingDerivedUseCase(foodItemId)

    /** The servings come as the amount of the serving's unit; stored in the application's scope, and the recipe shows once stored. */
    override fun onFoodLogged(foodItemIdAmount: FoodItemIdAmount) {
        val recipeId = recipeId
        coroutineScope.launch {
            createRecipeIngredientUseCase(recipeId, foodItemIdAmount).onSuccess {
                withContext(Dispatchers.Main) { screensNavigator.navigateToRecipeDone() }
            }
        }
    }

    override fun onInfoReady(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    override fun onBackPressed() = ingredientNavigator.popBackStack()

    override fun onDismissed() = ingredientNavigator.popBackStack()

    /** The serving's grams are changed on their own step. */
    override fun onEditClicked(foodItem: FoodItem4) = ingredientNavigator.openModifyIngredientOunces(recipeId, foodItem.id)

    /** The ingredient's amount in the recipe. */
    override fun onLogClicked(foodItem: FoodItem4) = ingredientNavigator.openModifyIngredient(recipeId, foodItem)

    /** The item keeps no serving: the step is left once the serving is deleted. */
    override fun onDeleteClicked(foodItem: FoodItem4) {
        coroutineScope.launch {
            deleteFoodItemServingUseCase(foodItem).onSuccess {
                withContext(Dispatchers.Main) { ingredientNavigator.popBackStack() }
            }
        }
    }

    override fun onAddFavorite(foodItem: FoodItem4) {
        coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
    }

    override fun onRemoveFavorite(foodItem: FoodItem4) {
        coroutineScope.launch { deleteFoodItemFavoriteUseCase(foodItem) }
    }

    /** The fetched item as the serving view shows it: the id it was fetched by, its macros' calories and one serving as the amount the servings multiply. */
    private data class FoodItemIdServing(
        private val foodItemServing: FoodItemServingDerived,
        override val id: FoodItem.FoodItemId,
    ) : FoodItem4, FoodItem by foodItemServing {
        override val macros: FoodItem.Macros get() = foodItemServing.macrosCalories
        override val serving: FoodItem.Amount get() = FoodItem.Amount.Dto(foodItemServing.serving.servingSize)
        override val nutrients: MealFoodItem.Nutrients get() = foodItemServing.macrosAmountCalories
    }
}
