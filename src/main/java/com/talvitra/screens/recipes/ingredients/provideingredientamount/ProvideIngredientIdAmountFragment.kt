package com.talvitra.screens.recipes.ingredients.provideingredientamount

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItemIdAmountEntry
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.recipe.Recipe.RecipeId
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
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

/**
 * The amount step of a stored food item (its "foodItemId" argument) as an ingredient of the recipe
 * (its "recipeId" argument, both JSON of an IdDto): the amount typed here is stored as the item's
 * amount in one portion, and the recipe shows again.
 */
class ProvideIngredientIdAmountFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: IngredientScreenNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var fetchFoodItemIdMacrosCaloriesUseCase: FetchFoodItemIdMacrosCaloriesUseCase
    private lateinit var createRecipeIngredientUseCase: CreateRecipeIngredientUseCase
    private lateinit var amountUnitLabelStreamProvider: AmountUnitLabelStreamProvider
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        screensNavigator = screenComponent.ingredientScreenNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        fetchFoodItemIdMacrosCaloriesUseCase = screenComponent.mealEntryFetchFoodItemIdMacrosCaloriesUseCase()
        createRecipeIngredientUseCase = screenComponent.createRecipeIngredientUseCase()
        amountUnitLabelStreamProvider = screenComponent.mealEntryAmountUnitLabelStreamProvider()
        favoriteStateProvider = screenComponent.getFoodItemFavoriteStreamProvider()
        createFoodItemFavoriteUseCase = screenComponent.mealEntryCreateFoodItemFavoriteUseCase()
        deleteFoodItemFavoriteUseCase = screenComponent.getDeleteFoodItemFavoriteUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.provideIngredientIdAmountViewMvc(container, uiScope).also { viewMvc = it }.view

    /** The stored item is bound before its favourite state and the unit label arrive; an id that is no longer stored leaves the step. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = RecipeId(requireArguments().getString("recipeId").orEmpty().parseIdDto().value)
        val foodItemId = requireArguments().getString("foodItemId").orEmpty().decodeId()
        coroutineScopeOfView.launch {
            fetchFoodItemIdMacrosCaloriesUseCase(foodItemId)
                .onSuccess { foodItem ->
                    viewMvc.bindFoodItem(recipeId, foodItem)
                    favoriteStateProvider.getFavoriteStateStream(foodItem).onEach(viewMvc::bindFavoriteState).launchIn(this)
                    amountUnitLabelStreamProvider.amountUnitLabelStream.filterNotNull().onEach(viewMvc::setAmountUnitLabel).launchIn(this)
                }
                .onFailure { screensNavigator.goBack() }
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

    override fun onNavigateBack() = screensNavigator.goBack()

    /** Stored in the application's scope; the recipe shows once it is stored, and a failed write keeps the screen with its amount. */
    override fun onSaveIngredient(recipeId: RecipeId, foodItemAmount: FoodItemIdAmountEntry) {
        coroutineScope.launch {
            createRecipeIngredientUseCase(recipeId, foodItemAmount).onSuccess {
                withContext(Dispatchers.Main) { screensNavigator.navigateToRecipeDone() }
            }
        }
    }

    override fun onAmountData(data: AmountData) {
        coroutineScope.launch { snackbarDataBus.post(data) }
    }

    /** Another ingredient instead: the sources to pick it from. */
    override fun onShowFoodItemDetails(recipeId: RecipeId, foodItem: FoodItem) = screensNavigator.navigateToSelectIngredient(recipeId)

    /** The save menu item hands on no amount: the step is left without storing anything. */
    override fun onUpdateIngredientAmount(recipeId: RecipeId, foodItem: FoodItem) = screensNavigator.goBack()

    override fun onCancelIngredientEdit(recipeId: RecipeId, foodItem: FoodItem) = screensNavigator.goBack()

    override fun onAddToFavorites(foodItem: FoodItem) {
        coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
    }

    override fun onRemoveFromFavorites(foodItem: FoodItem) {
        val foodItemId = requireArguments().getString("foodItemId").orEmpty().decodeId()
        coroutineScope.launch { deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, foodItemId)) }
    }
}
