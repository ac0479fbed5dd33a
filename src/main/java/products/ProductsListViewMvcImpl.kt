/*
 * Inflates the products list layout and wires a horizontal RecyclerView to a ProductsAdapter. It
 * switches between the list and an empty placeholder. Clicks flow from each product view to the
 * adapter, then to this class as the adapter's listener, and from here to every registered
 * listener. showProducts is the only way data comes in: it picks the visible state first and then
 * binds the list.
 */
package products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.R
import app.food.FoodItem
import app.ui.listener.ListenerSupport
import model.Product

class ProductsListViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory,
) : ListenerSupport<ProductsListViewMvc.ProductsListListener>(),
    ProductsListViewMvc,
    ProductsAdapter.ProductsAdapterListener {
    override val view: View
    private val productsContainer: View
    private val emptyView: View

    private val recyclerView: RecyclerView

    /**
     * Created with this view as its listener, so row clicks reach this class before any outside
     * listener.
     */
    private val adapter: ProductsAdapter
    private val footerView: View

    init {
        this.view = inflater.inflate(R.layout.products_list, parent, false)

        productsContainer = findViewById(R.id.products_container)
        emptyView = findViewById(R.id.empty_products)
        recyclerView = findViewById(R.id.products_list)
        // create the adapter:
        adapter = ProductsAdapter(this, viewMvcFactory)
        footerView = findViewById(R.id.products_list_footer)

        // RecyclerView initialization:
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
    }

    /**
     * The footer is shown and hidden together with the products container.
     */
    private fun showProductsState() {
        productsContainer.visibility = View.VISIBLE
        footerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list and footer take no layout space.
     */
    private fun showEmptyState() {
        productsContainer.visibility = View.GONE
        footerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Each callback forwards the event to every registered listener in iteration order; with no
     * listeners registered, the event is dropped.
     */
    override fun onFoodItemClicked(foodItem: FoodItem) {
        for (listener in listeners) {
            listener.onFoodItemClicked(foodItem)
        }
    }

    override fun onProductEditClicked(product: Product) {
        for (listener in listeners) {
            listener.onProductEditClicked(product)
        }
    }

    override fun onProductInfoClicked(product: Product) {
        for (listener in listeners) {
            listener.onProductInfoClicked(product)
        }
    }

    override fun onProductAddClicked(product: Product) {
        for (listener in listeners) {
            listener.onProductAddClicked(product)
        }
    }

    override fun showProducts(products: List<Product>) {
        if (products.isNotEmpty()) {
            showProductsState()
        } else {
            showEmptyState()
        }
        // Binding also runs for an empty list, so rows from a previous list are cleared.
        adapter.bindProducts(products)
    }
}
