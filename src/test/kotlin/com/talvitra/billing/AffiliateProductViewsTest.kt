/*
 * Checks, under Robolectric, that the product card from ViewMvcFactory reports a tap on its image
 * as a FoodItem only for a product that has nutritional values. The listener collects every
 * reported FoodItem in clickedFoodItems, so the closing assertions see the taps of the whole test
 * in order.
 */
package com.talvitra.billing

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.food.FoodItem
import app.food.products.ProductViewMvc
import catalog.source.ProductSource
import catalog.usecases.GetProductsUseCase
import com.talvitra.R
import model.Product
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import products.ViewMvcFactory

@RunWith(RobolectricTestRunner::class)
class AffiliateProductViewsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val clickedFoodItems = mutableListOf<FoodItem>()
    private val listener = object : ProductViewMvc.Listener {
        override fun onFoodItemClicked(foodItem: FoodItem) { clickedFoodItems += foodItem }
        override fun onProductEditClicked(product: Product) = Unit
        override fun onProductInfoClicked(product: Product) = Unit
        override fun onProductAddClicked(product: Product) = Unit
    }

    @Test
    fun onlyAProductWithNutritionalValuesCanBeTakenAsAFoodItem() {
        // The destructuring assumes the second catalog yields at least two products, with whey
        // protein first and the kitchen scale second.
        val (wheyProtein, kitchenScale) = GetProductsUseCase(context)(ProductSource.Second)
        val view: ProductViewMvc = ViewMvcFactory(LayoutInflater.from(context)).getViewMvc(null)
        view.addListener(listener)

        // The kitchen scale is bound and tapped first. The final single() would fail if that tap
        // had added an item to clickedFoodItems.
        view.bindProduct(kitchenScale)
        assertEquals(View.GONE, view.view.findViewById<View>(R.id.productAddExistingItemBackgroundOverlay).visibility)
        view.view.findViewById<View>(R.id.productImage).performClick()

        // Rebinding the same view to whey protein must replace the earlier product, so the second
        // tap reports only this one.
        view.bindProduct(wheyProtein)
        assertEquals("Example Store", view.view.findViewById<TextView>(R.id.productCategoryText).text.toString())
        view.view.findViewById<View>(R.id.productImage).performClick()

        assertEquals(listOf("Whey protein"), clickedFoodItems.map { it.name })
        // 78 is the protein of the tapped product, so the nutritional values reach the FoodItem
        // and not only the name.
        assertEquals(78f, clickedFoodItems.single().protein)
    }
}
