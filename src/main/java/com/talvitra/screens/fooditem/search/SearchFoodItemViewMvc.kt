/*
 * Declares the barcode search view: it shows and hides progress, displays a result, stops the
 * camera and starts it by suspending, and reports clicks to Listener.
 */
package com.talvitra.screens.fooditem.search

import barcode.ScanResult
import app.food.FoodItem
import app.ui.listener.Listenable

interface SearchFoodItemViewMvc : Listenable<SearchFoodItemViewMvc.Listener> {
	
	fun showProgressIndicator()
	
	fun hideProgressIndicator()
	
	suspend fun displayFoodItemResult(foodItemResult: arrow.core.Either<ScanResult.Barcode, FoodItem>)
	
	fun stopCamera()
	
	suspend fun startCamera()
	
	/**
	 * Adds navigate-up to the adapter's click callbacks, so one listener receives both.
	 */
	interface Listener : FoodItemsAdapter.Listener {
		
		fun onNavigateUp()
	    
	}
	
}
