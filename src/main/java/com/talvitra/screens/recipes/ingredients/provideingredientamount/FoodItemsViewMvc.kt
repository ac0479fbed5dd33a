package com.talvitra.screens.recipes.ingredients.provideingredientamount

import amount.AmountData
import app.food.FoodItem
import app.food.FoodItemIdAmountEntry
import app.food.ToggleState
import app.recipe.Recipe.RecipeId
import app.ui.listener.Listenable

/**
 * Gives the amount of an ingredient of a recipe; every event carries the recipe it was bound with.
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.CreateRecipeViewListener> {

    interface CreateRecipeViewListener {
        /** The toolbar's up button or the back button was clicked. */
        fun onNavigateBack()

        /** The bound ingredient with the amount just typed. */
        fun onSaveIngredient(recipeId: RecipeId, foodItemAmount: FoodItemIdAmountEntry)

        /** The message to show once the ingredient was handed on. */
        fun onAmountData(data: AmountData)
        fun onShowFoodItemDetails(recipeId: RecipeId, foodItem: FoodItem)
        fun onUpdateIngredientAmount(recipeId: RecipeId, foodItem: FoodItem)
        fun onCancelIngredientEdit(recipeId: RecipeId, foodItem: FoodItem)
        fun onAddToFavorites(foodItem: FoodItem)
        fun onRemoveFromFavorites(foodItem: FoodItem)
    }

    /**
     * Must come before any input: clicks and amount edits read the recipe and item bound here.
     * Suspends, so callers run it in a coroutine.
     */
    suspend fun bindFoodItem(recipeId: RecipeId, foodItem: FoodItem)

    fun showSaveMenuItem()
    fun hideSaveMenuItem()

    /** Selected: the ingredient is a favourite. */
    fun bindFavoriteState(favoriteState: ToggleState)

    fun setAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel)
}
