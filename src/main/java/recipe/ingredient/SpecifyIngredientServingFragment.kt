package recipe.ingredient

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
import app.mellaren.MellaRenFoodItem
import app.navigation.ingredient.IngredientNavigator
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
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
 * The serving of a found food item (its "foodItemServing" argument, from the ingredient search's or
 * the scan's add button, at the default serving) for an ingredient of the recipe (its "recipeId"
 * argument): the serving typed here is stored with the item and the search opens again, so the
 * item is then added by servings. Edit goes on to the item's serving in grams, delete goes back,
 * and the food items can be shared from here.
 */
class SpecifyIngredientServingFragment : BaseFoodScreenFragment(), ModifyFoodItemServingView.Listener {

    private lateinit var viewMvc: ModifyFoodItemServingView
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var createFoodItemServingUseCase: CreateFoodItemServingUseCase
    private lateinit var fetchFoodItemServingIdUseCase: FetchFoodItemServingIdUseCase
    private lateinit var deleteFoodItemServingUseCase: DeleteFoodItemServingUseCase
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var provideSharingFoodItemUseCase: ProvideSharingFoodItemUseCase

    private val args get() = SpecifyIngredientServingFragmentArgs.fromBundle(requireArguments())
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)
    private val foodItemServing: FoodItemServingDerived get() = args.foodItemServing.decodeFoodItemServingDerived()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        ingredientNavigator = screenComponent.provideIngredientNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        toastPresenter = screenComponent.toastPresenter()
        createFoodItemServingUseCase = screenComponent.createFoodItemServingUseCase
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

    /** The item is stored (when it isn't yet) with the typed serving, which replaces a stored one; the search opens again once stored. */
    override fun onSaveRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch {
            fetchFoodItemServingIdUseCase(foodItem).onSuccess { deleteFoodItemServingUseCase(FoodItem2.FoodItemKey(foodItem, it)) }
            createFoodItemServingUseCase(MealFoodItem.create(foodItem, foodItem.serving)).onSuccess {
                withContext(Dispatchers.Main) { ingredientNavigator.navigateUp() }
            }
        }
    }

    override fun onFoodItemSaved(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    override fun onButtonOneClicked(foodItem: MellaRenFoodItem) =
        ingredientNavigator.navigateToProvideIngredientServingGrams(recipeId, foodItemServing)

    override fun onButtonTwoClicked(foodItem: MellaRenFoodItem) = ingredientNavigator.navigateUp()

    /** Shares the food items (favourites and servings) as JSON. */
    override fun onButtonThreeClicked(foodItem: MellaRenFoodItem) {
        coroutineScopeOfView.launch {
            if (provideSharingFoodItemUseCase.invoke().isSome()) toastPresenter.showSharingToast()
        }
    }

    override fun onBackClicked() = ingredientNavigator.navigateUp()

    override fun onAddFavoriteRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
    }

    override fun onRemoveFavoriteRequested(foodItem: MellaRenFoodItem) {
        coroutineScope.launch { deleteFoodItemFavoriteUseCase(foodItem) }
    }

    /** The item as the view shows it: its macros' calories and its serving. */
    private data class FoodItemServing(private val foodItemServing: FoodItemServingDerived) : MellaRenFoodItem, FoodItem by foodItemServing {
        override val macros: FoodItem.Macros get() = foodItemServing.macrosCalories
        override val serving: FoodItem.ServingSize get() = FoodItem.ServingSize.create(foodItemServing.serving.servingSize)
    }
}
