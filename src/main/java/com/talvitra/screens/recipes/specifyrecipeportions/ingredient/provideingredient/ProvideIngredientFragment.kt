/*
 * A screen that takes a recipe id and an encoded food item from its navigation arguments and hands
 * both to the view to save. When the view reports a saved item, it creates that item and navigates
 * onward with the result. Dependencies come from compositionRoot in onCreate and the view is built
 * in onCreateView. The listener and the serving-size stream are attached in onStart and detached
 * in onStop, so view callbacks and state updates arrive only while the fragment is started.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import nutrition.FoodItemMacrosCalories as FoodItem3
import app.recipe.id.parseIdDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ingredient.IngredientNavigator
import app.ingredient.ProvideIngredientFragmentArgs
import app.recipe.Recipe
import food.serialization.decodeFoodItemMacrosCalories as decodeThird
import servingsize.ServingSizeStateStreamProvider
import fooditem.create.CreateFoodItemUseCase

class ProvideIngredientFragment :
    BaseFragment(),
    ProvideIngredientMvc.ProvideIngredientListener {

    private val args: ProvideIngredientFragmentArgs by navArgs()

    private lateinit var viewMvc: ProvideIngredientMvc
    private lateinit var screensNavigator: IngredientNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var createFoodItemUseCase: CreateFoodItemUseCase
    private lateinit var servingSizeStateStreamProvider: ServingSizeStateStreamProvider
    /**
     * Holds the running serving-size collection; it is null before the first onStart and after
     * each onStop.
     */
    private var servingSizeJob: Job? = null

    /**
     * Returns to ingredient selection for the same recipe rather than popping the back stack.
     */
    override fun onDeleteFoodItem(recipeId: Recipe.RecipeId) {
        screensNavigator.openSelectIngredient(recipeId)
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)

        // The collection job lives in fragmentScope, so it is cancelled explicitly in onStop.
        servingSizeJob = servingSizeStateStreamProvider
            .servingSizeStates()
            .onEach {
                viewMvc.setServingSizeState(it)
            }
            .launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        servingSizeJob?.cancel()
        servingSizeJob = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view receives fragmentScope; it must exist before onStart, which registers the
        // listener on it.
        viewMvc = compositionRoot.provideIngredientMvc(container, fragmentScope)
        return viewMvc.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is parsed to an id DTO, and its value is wrapped as a RecipeId.
        val recipeId = Recipe.RecipeId(args.recipeId.parseIdDto().value)
        val foodItem = args.foodItemMacrosCalories.decodeThird()

        fragmentScope.launch {
            viewMvc.saveFoodItem(recipeId, foodItem)
        }
    }

    override fun onFoodItemSaved(recipeId: Recipe.RecipeId, foodItem: FoodItem3) {
        // This runs in the compositionRoot scope, not fragmentScope. On failure nothing happens,
        // and no navigation occurs.
        coroutineScope.launch {
            createFoodItemUseCase(foodItem).onSuccess {
                screensNavigator.openProvideIngredient(recipeId, it)
            }
        }
    }

    override fun onBackRequested() {
        screensNavigator.goBack()
    }

    override fun onCloseRequested() {
        screensNavigator.openDefault()
    }

    /**
     * This runs before onCreateView and onStart, so the lateinit dependencies they use are set by
     * then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = compositionRoot.ingredientNavigator()
        coroutineScope = compositionRoot.coroutineScope()
        createFoodItemUseCase = compositionRoot.createFoodItemUseCase()
        servingSizeStateStreamProvider = compositionRoot.servingSizeStateStreamProvider()
    }
}
