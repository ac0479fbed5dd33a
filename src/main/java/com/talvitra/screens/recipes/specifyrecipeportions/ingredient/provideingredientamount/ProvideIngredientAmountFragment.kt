/*
 * Runs the screen where the user gives an amount for an ingredient that is being added to a
 * recipe. onCreate takes every collaborator from the fragment component. onViewCreated reads the
 * recipe id and food item from the navigation arguments, passes them to the view and subscribes to
 * the item's favorite and ignore state. onStart and onStop attach the view listener and the
 * unit-label stream, and detach them again. The view's callbacks then either launch use cases in
 * the component's coroutineScope or navigate through screensNavigator.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.recipe.create.CreateRecipeIngredientUseCase
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase
import fooditem.usecase.delete.DeleteFoodItemIgnoredUseCase
import fooditem.create.CreateFoodItemFavoriteUseCase
import app.fooditem.fetch.AmountUnitLabelStreamProvider
import fetch.FoodItemFavoriteStreamProvider
import fetch.FoodItemIgnoreStateStreamProvider
import food.FoodItem
import food.FoodItem.Amount.AmountUnitLabel
import app.food.FoodItemAmount
import app.food.ToggleState
import fooditem.FoodItem3
import id.parseIdDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ProvideIngredientAmountFragmentArgs
import navigation.ScreensNavigator
import recipe.Recipe.RecipeId
import serialization.decodeThird
import snackbar.AmountData
import snackbar.SnackbarDataBus
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase

class ProvideIngredientAmountFragment :
    BaseFragment(),
    ProvideIngredientAmountMvc.ProvideIngredientAmountListener {

    /**
     * onStart, onStop and onViewCreated all read this, so it must be assigned before they run;
     * reading a lateinit property before assignment throws.
     */
    private lateinit var viewMvc: ProvideIngredientAmountMvc
    private val navArgs: ProvideIngredientAmountFragmentArgs by navArgs()
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var favoriteStateProvider: FoodItemFavoriteStreamProvider
    private lateinit var ignoreStateProvider: FoodItemIgnoreStateStreamProvider
    private lateinit var amountUnitLabelStreamProvider: AmountUnitLabelStreamProvider
    /**
     * Holds the unit-label collection between onStart and onStop so it can be cancelled; it is
     * null while the fragment is stopped.
     */
    private var amountUnitLabelJob: Job? = null
    private lateinit var createRecipeIngredientUseCase: CreateRecipeIngredientUseCase
    private lateinit var createFoodItemFavoriteUseCase: CreateFoodItemFavoriteUseCase
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    private lateinit var deleteFoodItemIgnoredUseCase: DeleteFoodItemIgnoredUseCase

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = getFragmentComponent().screensNavigator
        snackbarDataBus = getFragmentComponent().snackbarDataBus
        coroutineScope = getFragmentComponent().coroutineScope
        favoriteStateProvider = getFragmentComponent().favoriteStateProvider
        ignoreStateProvider = getFragmentComponent().ignoreStateProvider
        amountUnitLabelStreamProvider = getFragmentComponent().amountUnitLabelStreamProvider
        createRecipeIngredientUseCase = getFragmentComponent().createRecipeIngredientUseCase
        createFoodItemFavoriteUseCase = getFragmentComponent().createFoodItemFavoriteUseCase
        deleteFoodItemFavoriteUseCase = getFragmentComponent().deleteFoodItemFavoriteUseCase
        upsertFoodItemIgnoredUseCase = getFragmentComponent().upsertFoodItemIgnoredUseCase
        deleteFoodItemIgnoredUseCase = getFragmentComponent().deleteFoodItemIgnoredUseCase
    }

    /**
     * Launched in the component's coroutineScope rather than viewLifecycleScope. It navigates to
     * the recipe only on success; on failure the user stays on this screen with no feedback.
     */
    override fun onCreateIngredientClicked(recipeId: RecipeId, foodItem: FoodItemAmount) {
        coroutineScope.launch {
            createRecipeIngredientUseCase(recipeId, foodItem).onSuccess {
                screensNavigator.navigateToRecipe(recipeId)
            }
        }
    }

    public override fun onStart() {
        super.onStart()
        // The listener is added here and removed in onStop, so view events reach this fragment
        // only while it is started.
        viewMvc.addListener(this)
        // A new collection starts on every onStart, and the job is kept so onStop can end it.
        amountUnitLabelJob = amountUnitLabelStreamProvider.amountUnitLabelStream
            .onEach(::showAmountUnitLabel)
            .launchIn(viewLifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling and clearing the job means a later onStart begins one fresh collection
        // instead of adding a second, duplicate one.
        amountUnitLabelJob?.cancel()
        amountUnitLabelJob = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recipe id comes in as a DTO that must be parsed, and the food item comes in as an
        // encoded string that must be decoded.
        val recipeIdDto = navArgs.recipeId
        val recipeId = recipeIdDto.parseIdDto()

        val foodItemEncoded = navArgs.foodItemEncoded
        val foodItem = foodItemEncoded.decodeThird()

        // Tied to viewLifecycleScope, so a save still running when the view is destroyed is
        // cancelled.
        viewLifecycleScope.launch {
            viewMvc.saveFoodItem(recipeId, foodItem)
        }

        // Unlike the unit-label stream, this collection and the next run until the view's
        // lifecycle scope ends, not only while the fragment is started.
        favoriteStateProvider.getFavoriteStateStream(foodItem)
            .onEach(::showFavoriteState)
            .launchIn(viewLifecycleScope)

        ignoreStateProvider.getIgnoreStateStream(foodItem)
            .onEach(::showIgnoreState)
            .launchIn(viewLifecycleScope)
    }

    // Making an ignored food item visible again drops its ignored mark.
    override fun onIgnoreStateVisible(foodItem: FoodItem3) {
        coroutineScope.launch {
            deleteFoodItemIgnoredUseCase.deleteIgnored(foodItem)
        }
    }

    override fun onFavoriteStateSelected(foodItem: FoodItem3) {
        // The use case's result is not checked, so a failed write leaves the view to rely on the
        // favorite stream for its shown state.
        coroutineScope.launch {
            createFoodItemFavoriteUseCase(foodItem)
        }
    }

    override fun onIgnoreStateIgnored(foodItem: FoodItem3) {
        coroutineScope.launch {
            upsertFoodItemIgnoredUseCase(foodItem)
        }
    }

    private fun showFavoriteState(favoriteState: ToggleState) {
        viewMvc.setFavoriteState(favoriteState)
    }

    private fun showIgnoreState(ignoreState: FoodItem.IgnoreState) {
        viewMvc.setIgnoreState(ignoreState)
    }

    private fun showAmountUnitLabel(amountUnitLabel: AmountUnitLabel) {
        viewMvc.setAmountUnitLabel(amountUnitLabel)
    }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }

    /**
     * Sending from viewLifecycleScope drops any pending snackbar data once the view is gone.
     */
    override fun onSnackbarDataReceived(data: AmountData) {
        viewLifecycleScope.launch {
            snackbarDataBus.send(data)
        }
    }

    override fun onRecipeSelected(recipeId: RecipeId) {
        screensNavigator.navigateToRecipe(recipeId)
    }

    /**
     * Navigation needs both the recipe id and the item, so the target screen can refer back to the
     * recipe.
     */
    override fun onFoodItemSaved(recipeId: RecipeId, foodItem: FoodItem3) {
        screensNavigator.navigateToFoodItemSaved(recipeId, foodItem)
    }

    override fun onFoodItemDeleted(recipeId: RecipeId, foodItem: FoodItem3) {
        screensNavigator.navigateToFoodItemDeleted(recipeId, foodItem)
    }
}
