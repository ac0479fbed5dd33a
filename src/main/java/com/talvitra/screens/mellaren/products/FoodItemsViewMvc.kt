package com.talvitra.screens.mellaren.products

import app.food.FoodItem
import app.ui.listener.Listenable
import model.Product

/**
 * The product catalogue screen as its fragment sees it: the list of affiliate products, with the
 * clicks on a product reported to [CreateRecipeViewListener]s.
 */
interface FoodItemsViewMvc : Listenable<FoodItemsViewMvc.CreateRecipeViewListener> {

    interface CreateRecipeViewListener {
        /** The product's settings icon. */
        fun onProductDetailsRequested(product: Product)
        /** The product's store line. */
        fun onProductInfoClicked(product: Product)
        /** The product's picture, for a product whose nutritional values are known. */
        fun onProductNutritionalValuesClicked(foodItem: FoodItem)
        /** The product's add icon. */
        fun onProductSelected(product: Product)
    }

    fun showProducts(products: List<Product>)
}
