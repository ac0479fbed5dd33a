/*
 * Contract between a controller and the ingredient-editing view. The controller pushes in a
 * serving size state, plus a food item for a recipe. Listeners get removal, update and start/stop
 * events tagged with that recipe id.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.modifyingredient

import app.food.FoodItemIdAmount as FoodItem
import app.ui.listener.Listenable
import app.recipe.Recipe.RecipeId
import servingsize.ServingSizeState

interface ModifyIngredientMvc : Listenable<ModifyIngredientMvc.ModifyIngredientListener> {

   fun setServingSizeState(servingSizeState: ServingSizeState)

   interface ModifyIngredientListener {
      fun onIngredientRemoved(recipeId: RecipeId)

      fun onFoodItemUpdated(recipeId: RecipeId, foodItem: FoodItem)

      fun onStart()
      fun onStop()
   }

   suspend fun updateFoodItem(recipeId: RecipeId, foodItem: FoodItem)
}
