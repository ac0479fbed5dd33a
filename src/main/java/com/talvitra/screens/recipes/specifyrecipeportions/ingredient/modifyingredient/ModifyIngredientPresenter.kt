/*
 * Adapts a FoodItemViewMvc to the ModifyIngredientMvc contract. It registers itself as the view's
 * listener and relays the view's events to its own listeners. updateFoodItem stores the recipe id
 * and binds the item. Change and remove events from the view then go out with that stored id.
 * Start, stop and serving size state pass through unchanged.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.modifyingredient

import android.view.View
import app.food.FoodItemIdAmount as FoodItem
import modifyfooditem.FoodItemViewMvc
import app.ui.listener.ListenerSupport
import app.recipe.Recipe.RecipeId
import servingsize.ServingSizeState

class ModifyIngredientPresenter(
   private val modifyFoodItemViewMvc: FoodItemViewMvc
) : ListenerSupport<ModifyIngredientMvc.ModifyIngredientListener>(),
   ModifyIngredientMvc,
   FoodItemViewMvc.Listener {

   init {
      modifyFoodItemViewMvc.addListener(this)
   }

   // The same recipeId that is passed to 'updateFoodItem' should be passed back in the event calls.
   private lateinit var cachedRecipeId: RecipeId

   override val view: View get() = modifyFoodItemViewMvc.view

   /**
    * Reads cachedRecipeId, so a change reported before updateFoodItem has run throws.
    */
   override fun onFoodItemChanged(foodItem: FoodItem) {
      for (listener in listeners) {
         listener.onFoodItemUpdated(cachedRecipeId, foodItem)
      }
   }

   /**
    * The id is stored before binding, so any event the view raises from then on already carries
    * this recipe.
    */
   override suspend fun updateFoodItem(recipeId: RecipeId, foodItem: FoodItem) {
      cachedRecipeId = recipeId
      modifyFoodItemViewMvc.bindFoodItem(foodItem)
   }

   override fun onStart() {
      for (listener in listeners) {
         listener.onStart()
      }
   }

   override fun onStop() {
      for (listener in listeners) {
         listener.onStop()
      }
   }

   override fun setServingSizeState(servingSizeState: ServingSizeState) {
      modifyFoodItemViewMvc.setServingSizeState(servingSizeState)
   }

   override fun onRemoveClicked() {
      for (listener in listeners) {
         listener.onIngredientRemoved(cachedRecipeId)
      }
   }
}
