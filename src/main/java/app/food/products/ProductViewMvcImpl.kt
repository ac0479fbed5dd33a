/*
 * Inflates one catalog row, fills in its title, store name and thumbnail from a Product, and turns
 * clicks on five child views into calls on every registered listener. bindProduct stores the
 * product that all the click handlers read, so it must run before the first click. The overlay is
 * shown only for products that carry nutritional values, and the food item callback fires only for
 * those products.
 */
package app.food.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvitra.R
import app.food.thumbnail.ProductThumbnailBinder
import app.food.thumbnail.ProductThumbnailBinderImpl
import model.Product
import affiliate.model.ProductFoodItem
import app.ui.listener.ListenerSupport

class ProductViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<ProductViewMvc.Listener>(), ProductViewMvc {
    /**
     * bindProduct writes this and each click handler reads it; a click before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedProduct: Product
    private val rootView: View = inflater.inflate(R.layout.component_food_catalog_item, parent, false)
    private val titleView = findViewById<TextView>(R.id.productNameText)
    private val imageView = findViewById<ImageView>(R.id.productImage)
    private val subtitleView = findViewById<TextView>(R.id.productCategoryText)
    private val firstActionButton = findViewById<View>(R.id.productSettingsIcon)
    private val secondActionButton = findViewById<View>(R.id.productAddMealIcon)
    private val overlayView = findViewById<View>(R.id.productAddExistingItemBackgroundOverlay)
    /**
     * The binder is created once per row and attached to the image view here, so each later bind
     * only passes a new image URL.
     */
    private val thumbnailBinder: ProductThumbnailBinder = ProductThumbnailBinderImpl(context).apply {
        attach(imageView)
    }

    init {
        imageView.setOnClickListener { dispatchFoodItemClicked(cachedProduct) }
        subtitleView.setOnClickListener { dispatchProductInfoClicked(cachedProduct) }
        firstActionButton.setOnClickListener { dispatchProductEditClicked(cachedProduct) }
        secondActionButton.setOnClickListener { dispatchProductAddClicked(cachedProduct) }
        // A tap on the overlay leads to the same food item callback as a tap on the image.
        overlayView.setOnClickListener { dispatchFoodItemClicked(cachedProduct) }
    }

    override val view: View get() {
        return rootView
    }

    override fun bindProduct(
        product: Product
    ) {
        cachedProduct = product

        titleView.text = product.title
        subtitleView.text = product.store.name
        thumbnailBinder.bind(product.image.url)

        // When a row is bound again, the overlay is set in both directions, so a product without
        // nutritional values hides it instead of keeping the previous product's state.
        if (product.nutritionalValues == null) {
            hideOverlay()
            return
        }
        showOverlay()
    }

    private fun dispatchProductEditClicked(
        product: Product
    ) {
        listeners.forEach {
            it.onProductEditClicked(product)
        }
    }

    private fun dispatchProductInfoClicked(
        product: Product
    ) {
        listeners.forEach {
            it.onProductInfoClicked(product)
        }
    }

    private fun showOverlay() {
        overlayView.visibility = View.VISIBLE
    }

    private fun hideOverlay() {
        overlayView.visibility = View.GONE
    }

    private fun dispatchFoodItemClicked(
        product: Product
    ) {
        // Without nutritional values no ProductFoodItem is built and the click is dropped, which
        // matches the hidden overlay for such products.
        if (product.nutritionalValues != null) {
            val foodItem = ProductFoodItem(product)
            listeners.forEach {
                it.onFoodItemClicked(foodItem)
            }
        }
    }

    private fun dispatchProductAddClicked(
        product: Product
    ) {
        listeners.forEach {
            it.onProductAddClicked(product)
        }
    }
}
