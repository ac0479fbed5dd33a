/*
 * Relays between a ProvideFoodItemViewMvc and ProvideIngredientMvc listeners, registering itself
 * on the view at construction. saveFoodItem stores the recipe id and binds the item to the view.
 * The view's add and cancel callbacks then reach listeners as onFoodItemSaved and onDeleteFoodItem
 * with that id. Navigate-up and menu selection become onBackRequested and onCloseRequested, which
 * carry no id.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredient

import android.view.View
import nutrition.FoodItemMacrosCalories as ProvidedFoodItem
import app.ui.listener.ListenerSupport
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.recipe.Recipe.RecipeId
import servingsize.ServingSizeState

class ProvideIngredientPresenter(
   private val provideFoodItemViewMvc: ProvideFoodItemViewMvc
) : ListenerSupport<ProvideIngredientMvc.ProvideIngredientListener>(),
   ProvideIngredientMvc,
   ProvideFoodItemViewMvc.Listener {

   init {
      provideFoodItemViewMvc.addListener(this)
   }

   // The same recipeId that is passed to 'saveFoodItem' should be passed back in the event calls.
   private lateinit var cachedRecipeId: RecipeId

   override val view: View get() = provideFoodItemViewMvc.view

   override fun onFoodItemAdded(foodItem: ProvidedFoodItem) {
      for (listener in listeners) {
         listener.onFoodItemSaved(cachedRecipeId, foodItem)
      }
   }

   /**
    * Cancel is reported as a deletion request for the cached recipe. Like onFoodItemAdded, it
    * throws if saveFoodItem has not yet set cachedRecipeId.
    */
   override fun onCancelClicked() {
      for (listener in listeners) {
         listener.onDeleteFoodItem(cachedRecipeId)
      }
   }

   override suspend fun saveFoodItem(recipeId: RecipeId, foodItem: ProvidedFoodItem) {
      cachedRecipeId = recipeId
      provideFoodItemViewMvc.bindFoodItem(foodItem)
   }

   /**
    * Needs no recipe id, so this works even before saveFoodItem has been called.
    */
   override fun onNavigateUp() {
      for (listener in listeners) {
         listener.onBackRequested()
      }
   }

   override fun onMenuItemSelected() {
      for (listener in listeners) {
         listener.onCloseRequested()
      }
   }

   override fun setServingSizeState(servingSizeState: ServingSizeState) {
      provideFoodItemViewMvc.setServingSizeState(servingSizeState)
   }
}
