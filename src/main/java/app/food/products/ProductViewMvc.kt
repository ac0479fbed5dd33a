/*
 * Declares a product row view that is bound to one Product and reports four kinds of clicks to its
 * registered listeners: food item, edit, info and add.
 */
package app.food.products

import app.food.FoodItem
import model.Product
import app.ui.listener.Listenable

interface ProductViewMvc : Listenable<ProductViewMvc.Listener> {
    interface Listener {
        fun onFoodItemClicked(
            foodItem: FoodItem
        )

        fun onProductEditClicked(
            product: Product
        )

        fun onProductInfoClicked(
            product: Product
        )

        fun onProductAddClicked(
            product: Product
        )
    }

    fun bindProduct(
        product: Product
    )
}
