/*
 * Shows a live product list and turns the view's clicks into navigation, info dialogs and
 * analytics. Services come from presentationComponent() in onCreate, and the view is built in
 * onCreateView. onStart registers the fragment as the view's listener and starts collecting the
 * product stream; onStop removes the listener and cancels that collection, so updates reach the
 * view only while started.
 */
package com.talvitra.screens.mellaren.products

import product.analytics.ProductTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.screens.BaseFoodScreenFragment
import com.talvitra.screens.mellaren.products.FoodItemsViewMvc.CreateRecipeViewListener
import data.ProductStreamProvider
import dialogs.DialogsManager
import app.food.FoodItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import model.Product
import navigation.ScreensNavigator

class ProductsFragment : BaseFoodScreenFragment(), CreateRecipeViewListener {

    /**
     * Set in onCreateView and first used in onStart, so it must not be touched before the view
     * exists.
     */
    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var analytics: ProductTracker
    private lateinit var dialogsManager: DialogsManager
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var productStreamProvider: ProductStreamProvider
    /**
     * Holds the collection started in onStart and is null while stopped, so each start/stop cycle
     * has at most one collector.
     */
    private var productsJob: Job? = null

    private fun showProducts(products: List<Product>) {
        viewMvc.showProducts(products)
    }

    override fun onProductDetailsRequested(product: Product) {
        // The product's store URL serves as its id for the details screen.
        screensNavigator.toProductDetails(
            productId = product.store.url,
        )
    }

    override fun onProductInfoClicked(product: Product) {
        dialogsManager.showInfoDialog()
    }

    override fun onProductNutritionalValuesClicked(foodItem: FoodItem) {
        // Navigation runs in a coroutine on fragmentScope() rather than directly in the click
        // callback.
        fragmentScope().launch { screensNavigator.toNutritionalValues(foodItem = foodItem) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvc = presentationComponent().productsViewMvc(container)
        return viewMvc.view
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Push every product list emitted by the stream to the view while started
        productsJob = productStreamProvider.observeProducts()
            .onEach { products -> showProducts(products) }
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling here stops view updates while stopped and keeps the next onStart from adding
        // a second collector.
        productsJob?.cancel()
        productsJob = null
    }

    override fun onProductSelected(product: Product) {
        // The selection is logged before navigating away.
        analytics.logSelection(product)
        screensNavigator.toProduct(product)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView and onStart, so these lateinit services are set before any
        // listener callback can use them.
        analytics = presentationComponent().productTracker()
        dialogsManager = presentationComponent().dialogsManager()
        screensNavigator = presentationComponent().screensNavigator()
        productStreamProvider = presentationComponent().productStreamProvider()
    }
}
