/*
 * Contract for a products list view whose listeners receive the same product callbacks the adapter
 * forwards.
 */
package products

import app.ui.listener.Listenable
import model.Product

interface ProductsListViewMvc : Listenable<ProductsListViewMvc.ProductsListListener> {
    fun showProducts(products: List<Product>)

    interface ProductsListListener : ProductsAdapter.ProductsAdapterListener
}
