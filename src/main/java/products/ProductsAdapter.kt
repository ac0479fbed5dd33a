/*
 * Shows products in a RecyclerView and binds the product at each position to its holder's view.
 * Each holder gets one product view, created through the view factory. The adapter registers
 * itself as listener on every view it creates. It forwards each click callback unchanged to the
 * listener given at construction.
 */
package products

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.food.FoodItem
import model.Product
import app.food.products.ProductViewMvc

class ProductsAdapter(
    private val listener: ProductsAdapterListener,
    private val viewMvcFactory: ViewMvcFactory,
) : RecyclerView.Adapter<ProductsAdapter.ProductViewHolder>(), ProductViewMvc.Listener {
    private var products: List<Product> = emptyList()

    fun bindProducts(products: List<Product>) {
        this.products = products
        // The whole list is replaced and every row is rebound; an empty list gives zero items.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ProductViewHolder,
        position: Int,
    ) {
        val product = products[position]
        holder.viewMvc.bindProduct(product)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ProductViewHolder {
        // The declared type fixes the reified type argument, so the factory builds a
        // ProductViewMvcImpl here.
        val viewMvc: ProductViewMvc =
            viewMvcFactory.getViewMvc(parent)
        // Registration happens once per created view, not on each bind.
        viewMvc.addListener(this@ProductsAdapter)
        return ProductViewHolder(viewMvc)
    }

    override fun onFoodItemClicked(foodItem: FoodItem) {
        listener.onFoodItemClicked(foodItem)
    }

    override fun onProductEditClicked(product: Product) {
        listener.onProductEditClicked(product)
    }

    override fun onProductInfoClicked(product: Product) {
        listener.onProductInfoClicked(product)
    }

    override fun getItemCount(): Int = products.size

    override fun onProductAddClicked(product: Product) {
        listener.onProductAddClicked(product)
    }

    /**
     * Adds no methods and only names the callbacks the adapter forwards.
     */
    interface ProductsAdapterListener : ProductViewMvc.Listener

    inner class ProductViewHolder(
        val viewMvc: ProductViewMvc,
    ) : RecyclerView.ViewHolder(viewMvc.view)
}
