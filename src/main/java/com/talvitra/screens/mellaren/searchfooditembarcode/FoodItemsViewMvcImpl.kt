package com.talvitra.screens.mellaren.searchfooditembarcode

import android.view.View
import android.widget.Toast
import app.food.FoodItem
import arrow.core.Either
import barcode.ScanResult
import com.talvitra.R
import com.talvitra.screens.fooditem.search.SearchFoodItemViewMvc
import details.FoodItemDetails
import nutrition.FoodItemServingDerived as FoodItemPreview

/**
 * The barcode scan screen over the scan view [searchViewMvc]: its clicks are turned into the
 * screen's listener calls, and the lookup results into the rows it lists.
 */
class FoodItemsViewMvcImpl(
    private val searchViewMvc: SearchFoodItemViewMvc,
) : FoodItemsViewMvc, SearchFoodItemViewMvc.Listener {

    override val view: View get() = searchViewMvc.view

    private val listeners = LinkedHashSet<FoodItemsViewMvc.CreateRecipeViewListener>()

    init {
        searchViewMvc.addListener(this)
    }

    override fun registerListener(listener: FoodItemsViewMvc.CreateRecipeViewListener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: FoodItemsViewMvc.CreateRecipeViewListener) {
        listeners.remove(listener)
    }

    override fun showProgress() = searchViewMvc.showProgressIndicator()

    override fun hideProgress() = searchViewMvc.hideProgressIndicator()

    override fun showError() {
        Toast.makeText(view.context, R.string.barcode_scan_error, Toast.LENGTH_SHORT).show()
    }

    override suspend fun processFoodItemResult(result: Either<FoodItem.Barcode, FoodItemDetails>) {
        searchViewMvc.displayFoodItemResult(result.mapLeft { barcode -> ScanResult.Barcode(barcode) })
    }

    override suspend fun refreshFoodItemData() = searchViewMvc.startCamera()

    override fun unbind() = searchViewMvc.stopCamera()

    override fun onNavigateUp() {
        listeners.toList().forEach { it.onNavigateUp() }
    }

    /** An unknown barcode: the user creates its food item. */
    override fun onBarcodeClicked(barcode: ScanResult.Barcode) {
        listeners.toList().forEach { it.onBarcodeScanned(barcode) }
    }

    /** Only a looked-up item (one with its macro calories) can be entered. */
    override fun onFoodItemClicked(foodItem: FoodItem) {
        if (foodItem is FoodItemDetails) listeners.toList().forEach { it.onFoodItemClicked(foodItem) }
    }

    override fun onFoodItemAddClicked(foodItem: FoodItem) = onFoodItemClicked(foodItem)

    /** An item that comes with its serving opens the serving step; any other its amount. */
    override fun onFoodItemDataClicked(foodItem: FoodItemDetails) {
        listeners.toList().forEach {
            if (foodItem is FoodItemPreview) it.onSpecifyServingClicked(foodItem) else it.onFoodItemClicked(foodItem)
        }
    }
}
