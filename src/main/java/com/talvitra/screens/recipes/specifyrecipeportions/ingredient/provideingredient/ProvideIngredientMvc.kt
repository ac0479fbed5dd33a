/*
 * Contract for the screen where the user supplies a food item's macros and calories for a recipe.
 * The controller sets the serving size state and hands in the item through saveFoodItem. Listeners
 * hear saves, deletions, and back and close requests.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredient

import nutrition.FoodItemMacrosCalories as ProvidedFoodItem
import app.ui.listener.Listenable
import app.recipe.Recipe.RecipeId
import servingsize.ServingSizeState

interface ProvideIngredientMvc : Listenable<ProvideIngredientMvc.ProvideIngredientListener> {

   fun setServingSizeState(servingSizeState: ServingSizeState)

   interface ProvideIngredientListener {
      fun onFoodItemSaved(recipeId: RecipeId, foodItem: ProvidedFoodItem)

      fun onDeleteFoodItem(recipeId: RecipeId)
      fun onBackRequested()
      fun onCloseRequested()
   }

   suspend fun saveFoodItem(recipeId: RecipeId, foodItem: ProvidedFoodItem)
}
