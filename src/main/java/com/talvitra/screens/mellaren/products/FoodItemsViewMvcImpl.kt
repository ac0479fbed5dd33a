/*
 * Adapts the products list's row callbacks into the catalogue screen's listener calls, one to one:
 * an item click becomes nutritional values, edit becomes details, info stays info and add becomes
 * selected. It registers itself on the list once, at construction, and shows the list's own view.
 */
package com.talvitra.screens.mellaren.products

import android.view.View
import app.food.FoodItem
import app.ui.listener.ListenerSupport
import model.Product
import products.ProductsListViewMvc

/**
 * The product catalogue screen over the products list [listViewMvc]: its row clicks are handed on
 * as the screen's listener calls.
 */
class FoodItemsViewMvcImpl(
    private val listViewMvc: ProductsListViewMvc,
) : ListenerSupport<FoodItemsViewMvc.CreateRecipeViewListener>(), FoodItemsViewMvc,
    ProductsListViewMvc.ProductsListListener {

    override val view: View get() = listViewMvc.view

    init {
        listViewMvc.addListener(this)
    }

    override fun showProducts(products: List<Product>) = listViewMvc.showProducts(products)

    override fun onFoodItemClicked(foodItem: FoodItem) {
        // Looping over a copy lets a listener add or remove listeners during the call without
        // disturbing the loop.
        listeners.toList().forEach { it.onProductNutritionalValuesClicked(foodItem) }
    }

    override fun onProductEditClicked(product: Product) {
        listeners.toList().forEach { it.onProductDetailsRequested(product) }
    }

    override fun onProductInfoClicked(product: Product) {
        listeners.toList().forEach { it.onProductInfoClicked(product) }
    }

    override fun onProductAddClicked(product: Product) {
        listeners.toList().forEach { it.onProductSelected(product) }
    }
}
