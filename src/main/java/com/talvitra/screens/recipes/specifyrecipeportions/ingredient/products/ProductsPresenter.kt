/*
 * Bridges a ProductsListViewMvc to the ProductsMvc contract. It registers itself as the list
 * view's listener and forwards product lists to the view. Each list callback becomes a listener
 * event tagged with the recipe id stored by setRecipeId. setRecipeId must run before the first
 * callback, because every callback reads cachedRecipeId.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.products

import app.food.FoodItem
import app.ui.listener.ListenerSupport
import model.Product
import products.ProductsListViewMvc
import app.recipe.Recipe.RecipeId

class ProductsPresenter(
   private val productsViewMvc: ProductsListViewMvc
) : ListenerSupport<ProductsMvc.ProductsListener>(),
   ProductsMvc,
   ProductsListViewMvc.ProductsListListener {

   init {
      productsViewMvc.addListener(this)
   }

   // The same recipeId that is passed to 'setRecipeId' should be passed back in the event calls.
   private lateinit var cachedRecipeId: RecipeId

   override val view get() = productsViewMvc.view

   /**
    * An edit click reaches listeners as onProductRemoved. Add maps to onProductClicked, and info
    * maps to onProductLongClicked.
    */
   override fun onProductEditClicked(product: Product) {
      for (listener in listeners) {
         listener.onProductRemoved(cachedRecipeId, product)
      }
   }

   override fun onProductAddClicked(product: Product) {
      for (listener in listeners) {
         listener.onProductClicked(cachedRecipeId, product)
      }
   }

   override fun onProductInfoClicked(product: Product) {
      for (listener in listeners) {
         listener.onProductLongClicked(cachedRecipeId, product)
      }
   }

   override fun onFoodItemClicked(foodItem: FoodItem) {
      for (listener in listeners) {
         listener.onFoodItemSelected(cachedRecipeId, foodItem)
      }
   }

   override fun setRecipeId(recipeId: RecipeId) {
      cachedRecipeId = recipeId
   }

   override fun showProducts(products: List<Product>) {
      productsViewMvc.showProducts(products)
   }
}
