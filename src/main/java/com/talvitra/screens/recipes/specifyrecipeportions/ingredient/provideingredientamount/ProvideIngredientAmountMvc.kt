/*
 * Contract for the screen where the user sets an ingredient's amount for a recipe. The controller
 * saves a food item into it and sets its favorite toggle, ignore state and amount unit label.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount

import amount.AmountData
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ToggleState
import nutrition.FoodItemMacrosCalories as ProvidedFoodItem
import app.ui.listener.Listenable
import app.recipe.Recipe.RecipeId

interface ProvideIngredientAmountMvc : Listenable<ProvideIngredientAmountMvc.ProvideIngredientAmountListener> {

   suspend fun saveFoodItem(recipeId: RecipeId, foodItem: ProvidedFoodItem)

   fun setFavoriteState(favoriteState: ToggleState)

   fun setIgnoreState(ignoreState: FoodItem.IgnoreState)

   fun setAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel)

   /**
    * The favorite and ignore events and their reverses carry only the food item. Save, link and
    * delete also carry the recipe id. onFoodItemLinked takes a FoodItemAmount rather than the
    * macros-and-calories type.
    */
   interface ProvideIngredientAmountListener {
      fun onDataLoaded(data: AmountData)
      fun onStart()
      fun onRecipeSelected(recipeId: RecipeId)

      fun onFavoriteClicked(foodItem: ProvidedFoodItem)
      fun onIgnoreClicked(foodItem: ProvidedFoodItem)
      fun onUnignoreClicked(foodItem: ProvidedFoodItem)
      fun onFoodItemSaved(recipeId: RecipeId, foodItem: ProvidedFoodItem)
      fun onFoodItemLinked(recipeId: RecipeId, foodItem: FoodItemAmount)
      fun onFoodItemDeleted(recipeId: RecipeId, foodItem: ProvidedFoodItem)
      fun onUnfavoriteClicked(foodItem: ProvidedFoodItem)
   }
}
