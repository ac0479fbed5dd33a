/*
 * Contract for the list of products offered for one recipe ingredient. The controller sets the
 * recipe id and the products to show. Listeners get product and food item interactions tagged with
 * that id.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.products

import app.food.FoodItem
import app.ui.listener.Listenable
import model.Product
import app.recipe.Recipe.RecipeId

interface ProductsMvc : Listenable<ProductsMvc.ProductsListener> {

   interface ProductsListener {
      fun onProductRemoved(recipeId: RecipeId, product: Product)

      fun onProductClicked(recipeId: RecipeId, product: Product)

      fun onProductLongClicked(recipeId: RecipeId, product: Product)

      fun onFoodItemSelected(recipeId: RecipeId, foodItem: FoodItem)
   }

   fun setRecipeId(recipeId: RecipeId)

   fun showProducts(products: List<Product>)
}
