package com.talvitra.screens.mellaren.searchfooditembarcode

import android.view.View
import app.food.FoodItem
import arrow.core.Either
import details.FoodItemDetails
import nutrition.FoodItemServingDerived as FoodItemPreview

/**
 * The barcode scan screen as its fragment sees it: the camera, the lookup progress and the list of
 * scan results, with the clicks on them reported to [CreateRecipeViewListener]s.
 */
interface FoodItemsViewMvc {

    val view: View

    interface CreateRecipeViewListener {
        fun onIgnoreFoodItemClicked(foodItem: FoodItemDetails)
        fun onNavigateUp()
        fun onFoodItemClicked(foodItem: FoodItemDetails)
        fun onSpecifyServingClicked(foodItem: FoodItemPreview)
        fun onBarcodeScanned(barcode: FoodItem.Barcode)
    }

    fun registerListener(listener: CreateRecipeViewListener)
    fun unregisterListener(listener: CreateRecipeViewListener)

    fun showProgress()
    fun hideProgress()

    /** Tells the user that the scan results could not be had. */
    fun showError()

    /** Adds a scan result to the list: Left for an unknown barcode, Right for the item found. */
    suspend fun processFoodItemResult(result: Either<FoodItem.Barcode, FoodItemDetails>)

    /** Starts the camera again, once it may be used, so new frames are scanned. */
    suspend fun refreshFoodItemData()

    /** Stops the camera; the screen is no longer shown. */
    fun unbind()
}
