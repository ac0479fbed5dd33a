/*
 * Contract for a view that shows one product food item and reports clicks on it to listeners.
 */
package product.food

import app.ui.listener.Listenable
import affiliate.model.ProductFoodItem

interface ProductFoodView : Listenable<ProductFoodView.ProductFoodListener> {
    interface ProductFoodListener {
        fun onProductFoodItemClick(productFoodItem: ProductFoodItem)
    }

    fun showProductFoodItem(productFoodItem: ProductFoodItem)
}
