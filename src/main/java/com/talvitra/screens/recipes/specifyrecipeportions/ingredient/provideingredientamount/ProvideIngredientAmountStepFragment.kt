package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItem2
import app.food.FoodItemAmount
import app.food.ToggleState
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import app.fooditem.usecase.CreateOrFetchFoodItemUseCase
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.navigation.ingredient.IngredientNavigator
import app.recipe.create.CreateRecipeIngredientUseCase
import app.snackbar.SnackbarDataBus
import fetch.FoodItemFavoriteStreamProvider
import fetch.FoodItemIgnoreStateStreamProvider
import fooditem.create.CreateFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import kotlinx.coroutines.CoroutineScope
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
import food.serialization.decodeFoodItemMacrosCalories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nutrition.FoodItemMacrosCalories as ProvidedFoodItem

/**
 * The provide-amount step of a picked food item (its "foodItemMacrosCalories" argument, stored or
 * not) as an ingredient of the recipe (its "recipeId" argument): the amount typed is stored as the
 * item's amount in one portion and the recipe shows again; the toolbar marks the item a favourite
 * or ignored. ProvideIngredientAmountFragment, whose listener matches no present view, stays out of
 * the build; this step is built over ProvideIngredientAmountViewMvcImpl instead.
 */
class ProvideIngredientAmountStepFragment : BaseFoodScreenFragment() {

    private lateinit var viewMvc: ProvideIngredientAmountMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var screensNavigator: IngredientScreenNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var createRecipeIngredientUseCase: CreateRecipeIngredientUseCase
    private lateinit var amountUnitLabelStreamProvider: AmountUnitLabelStreamProvider
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var ignoreStateProvider: FoodItemIgnoreStateStreamProvider
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var createOrFetchFoodItemUseCase: CreateOrFetchFoodItemUseCase
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    private lateinit var deleteFoodItemIgnoredUseCase: DeleteFoodItemIgnoredUseCase

    /** The view's events; its "onStart" is the toolbar's up, so the fragment can't take them itself. */
    private val listener = object : ProvideIngredientAmountMvc.ProvideIngredientAmountListener {
        override fun onDataLoaded(data: AmountData) {
            coroutineScope.launch { snackbarDataBus.post(data) }
        }

        override fun onStart() = ingredientNavigator.navigateUp()

        /** The cancel button: back to the recipe. */
        override fun onRecipeSelected(recipeId: RecipeId) = screensNavigator.navigateToRecipeDone()

        /** Sent by the favourite menu item (shown while the item isn't a favourite). */
        override fun onFavoriteClicked(foodItem: ProvidedFoodItem) {
            coroutineScope.launch { createFoodItemFavoriteUseCase.createFoodItemFavorite(foodItem) }
        }

        /** Sent by the remove-favourite menu item. */
        override fun onUnfavoriteClicked(foodItem: ProvidedFoodItem) {
            coroutineScope.launch {
                createOrFetchFoodItemUseCase(foodItem).onSuccess { deleteFoodItemFavoriteUseCase(FoodItem2.FoodItemKey(foodItem, it)) }
            }
        }

        /** Sent by the ignore menu item (shown while the item shows in the search). */
        override fun onIgnoreClicked(foodItem: ProvidedFoodItem) {
            coroutineScope.launch { upsertFoodItemIgnoredUseCase(foodItem) }
        }

        /** Sent by the un-ignore menu item. */
        override fun onUnignoreClicked(foodItem: ProvidedFoodItem) {
            coroutineScope.launch { deleteFoodItemIgnoredUseCase(foodItem) }
        }

        /** The save button: the item is stored as a food item first (the provide-ingredient step). */
        override fun onFoodItemSaved(recipeId: RecipeId, foodItem: ProvidedFoodItem) =
            ingredientNavigator.navigateToProvideIngredient(recipeId, foodItem)

        /** Stored in the application's scope; a failed write keeps the screen with its amount. */
        override fun onFoodItemLinked(recipeId: RecipeId, foodItem: FoodItemAmount) {
            coroutineScope.launch {
                createRecipeIngredientUseCase(recipeId, foodItem).onSuccess {
                    withContext(Dispatchers.Main) { screensNavigator.navigateToRecipeDone() }
                }
            }
        }

        /** The delete button: another ingredient instead. */
        override fun onFoodItemDeleted(recipeId: RecipeId, foodItem: ProvidedFoodItem) =
            ingredientNavigator.navigateToSelectIngredient(recipeId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = screenComponent.coroutineScope()
        ingredientNavigator = screenComponent.provideIngredientNavigator()
        screensNavigator = screenComponent.ingredientScreenNavigator()
        snackbarDataBus = screenComponent.snackbarDataBus()
        createRecipeIngredientUseCase = screenComponent.createRecipeIngredientUseCase()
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
        screenComponent.provideIngredientAmountViewMvc(container, uiScope).also { viewMvc = it }.view

    /** The item is bound before its states and the unit label arrive, all in the view's scope. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = RecipeId(requireArguments().getString("recipeId").orEmpty().parseIdDto().value)
        val foodItem = requireArguments().getString("foodItemMacrosCalories").orEmpty().decodeFoodItemMacrosCalories()
        coroutineScopeOfView.launch {
            viewMvc.saveFoodItem(recipeId, foodItem)
            favoriteStateProvider.getFavoriteStateStream(foodItem).onEach(viewMvc::setFavoriteState).launchIn(this)
            ignoreStateProvider.getIgnoreStateStream(foodItem)
                .map { if (it is ToggleState.Selected) FoodItem.IgnoreState.Ignored else FoodItem.IgnoreState.Visible }
                .onEach(viewMvc::setIgnoreState)
                .launchIn(this)
            amountUnitLabelStreamProvider.amountUnitLabelStream.filterNotNull().onEach(viewMvc::setAmountUnitLabel).launchIn(this)
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(listener)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(listener)
    }
}
