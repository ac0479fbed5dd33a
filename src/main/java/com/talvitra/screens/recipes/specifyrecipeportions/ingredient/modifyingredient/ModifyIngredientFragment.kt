/*
 * Shows one recipe ingredient's amount for editing and writes the change back. onCreate takes
 * every collaborator from the navigator. onCreateView builds the view object, and onViewCreated
 * loads the ingredient and its food item, converts the amount for display and hands both to the
 * view, while following the serving-size setting. The view's events reach the listener only
 * between onStart and onStop: a save writes in the navigator's main scope, removal opens the
 * delete-ingredient screen, and up or done just go back.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.modifyingredient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.food.FoodItem2
import app.food.FoodItem3
import app.food.FoodItemIdAmount
import app.fooditem.fetch.FetchFoodItemIdMacrosCaloriesUseCase
import app.fooditem.fetch.FoodItemAmountUnitConverter
import app.ingredients.navigation.IngredientNavigator
import app.meal2.BaseFragment
import app.recipe.Recipe.RecipeId
import app.recipe.fetch.FetchRecipeFoodItemIdDerivedUseCase
import app.recipe.id.parseIdDto
import app.recipe.update.UpdateRecipeIngredientAmountUseCase
import app.recipes.ingredient.ModifyIngredientFragmentArgs
import com.talvitra.R
import food.serialization.decodeId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import servingsize.ServingSizeStateStreamProvider
import ui.toast.ToastPresenter

/**
 * Changes the amount in one portion of an ingredient (its "foodItemId" argument) of the recipe (its
 * "recipeId" argument, both JSON of an IdDto), or asks to remove it. The amount shows in the
 * user's unit system, and is stored back in grams.
 */
class ModifyIngredientFragment : BaseFragment() {

    /**
     * Read lazily from the fragment's arguments. Both values are encoded strings: they are decoded
     * in onViewCreated and passed on still encoded when the delete screen opens.
     */
    private val args: ModifyIngredientFragmentArgs by navArgs()

    /**
     * Set in onCreateView. onStart, onStop and the load in onViewCreated all use it, so none of
     * them may run before the view exists.
     */
    private lateinit var viewMvc: ModifyIngredientMvc
    /**
     * Used only for the amount write in onFoodItemUpdated. The reads and the serving-size
     * collection run in uiScope instead.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var fetchRecipeFoodItemIdDerivedUseCase: FetchRecipeFoodItemIdDerivedUseCase
    private lateinit var fetchFoodItemIdMacrosCaloriesUseCase: FetchFoodItemIdMacrosCaloriesUseCase
    private lateinit var foodItemAmountUnitConverter: FoodItemAmountUnitConverter
    private lateinit var updateRecipeIngredientAmountUseCase: UpdateRecipeIngredientAmountUseCase
    private lateinit var servingSizeStateStreamProvider: ServingSizeStateStreamProvider

    /** The view's events; its onStart and onStop are the toolbar's up and done, not the fragment's lifecycle. */
    private val listener = object : ModifyIngredientMvc.ModifyIngredientListener {
        // The recipeId parameter goes unused here. The raw argument strings go into the bundle, so
        // the delete screen decodes the same values this screen did.
        override fun onIngredientRemoved(recipeId: RecipeId) =
            findNavController().navigate(R.id.action_to_delete_ingredient, bundleOf("recipeId" to args.recipeId, "foodItemId" to args.foodItemId))

        /** Saved in the application's scope, so leaving the screen doesn't stop it; the screen closes once it is stored. */
        override fun onFoodItemUpdated(recipeId: RecipeId, foodItem: FoodItemIdAmount) {
            // isAdded guards goBack because the write can finish after the fragment is removed.
            // The error toast on failure has no such guard.
            coroutineScope.launch {
                updateRecipeIngredientAmountUseCase(recipeId, foodItem)
                    .onSuccess { if (isAdded) ingredientNavigator.goBack() }
                    .onFailure { toastPresenter.showErrorToast() }
            }
        }

        // Neither toolbar event saves anything; only onFoodItemUpdated writes.
        override fun onStart() = ingredientNavigator.goBack()

        override fun onStop() = ingredientNavigator.goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = navigator.mainCoroutineScope
        ingredientNavigator = navigator.recipeIngredientNavigator()
        toastPresenter = navigator.toastPresenter
        fetchRecipeFoodItemIdDerivedUseCase = navigator.fetchRecipeFoodItemIdDerivedUseCase()
        fetchFoodItemIdMacrosCaloriesUseCase = navigator.mealEntryFetchFoodItemIdMacrosCaloriesUseCase()
        foodItemAmountUnitConverter = navigator.foodItemAmountUnitConverter()
        updateRecipeIngredientAmountUseCase = navigator.updateRecipeIngredientAmountUseCase()
        servingSizeStateStreamProvider = navigator.servingSizeStateStreamProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        navigator.modifyIngredientMvc(container).also { viewMvc = it }.view

    /** The ingredient is bound once per view; one that is gone (or can't be read) closes the screen. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = args.recipeId.parseIdDto()
        val foodItemId = args.foodItemId.decodeId()
        uiScope.launch {
            // The two reads run one after the other in uiScope. A failed result from either
            // becomes null through getOrNull and takes the early exit below.
            val ingredient = fetchRecipeFoodItemIdDerivedUseCase(recipeId, foodItemId).getOrNull()
            val foodItem = fetchFoodItemIdMacrosCaloriesUseCase(foodItemId).getOrNull()
            if (ingredient == null || foodItem == null) {
                toastPresenter.showErrorToast()
                ingredientNavigator.goBack()
                return@launch
            }
            // Only the amount is converted. The food item and its decoded id go into the key
            // unchanged, and the parsed recipe id is wrapped again as a Recipe.RecipeId.
            val amount = foodItemAmountUnitConverter.convert(ingredient.amount)
            viewMvc.updateFoodItem(RecipeId(recipeId.value), FoodItem3.KeyedAmount(FoodItem2.FoodItemKey(foodItem, foodItemId), amount))
        }
        // Every serving-size state emitted is pushed to the view for as long as uiScope runs,
        // independently of the ingredient load above.
        servingSizeStateStreamProvider.servingSizeStates().onEach(viewMvc::setServingSizeState).launchIn(uiScope)
    }

    override fun onStart() {
        super.onStart()
        // Adding the listener here and removing it in onStop keeps a stopped screen from reacting
        // to view events.
        viewMvc.addListener(listener)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(listener)
    }
}
