/*
 * Builds the barcode food search screen: it inflates a layout holding a toolbar, a camera preview
 * and a result list. It wires the preview to the camera component and forwards each toolbar and
 * adapter click to every registered listener. Results from displayFoodItemResult go straight to
 * the adapter. startCamera plays the loading animation after the camera starts, and stopCamera
 * pauses it before the camera stops.
 */
package com.talvitra.screens.fooditem.search

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import barcode.ScanResult
import camera.FoodItemSearchComponent
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import app.ui.list.FoodItemModifierFactory
import app.food.FoodItem
import details.FoodItemDetails as FoodItemData
import kotlinx.coroutines.CoroutineScope
import app.ui.listener.ListenerSupport

class SearchFoodItemBarcodeViewMvcImpl(
	inflater: LayoutInflater, parent: ViewGroup?, coroutineScope: CoroutineScope, viewMvcFactory: FoodItemModifierFactory,
	private val cameraHandler: FoodItemSearchComponent,
	
) : ListenerSupport<SearchFoodItemViewMvc.Listener>(), SearchFoodItemViewMvc, FoodItemsAdapter.Listener {
	
	/**
	 * Properties initialize in declaration order, so the layout is inflated before any of the
	 * lookups below run.
	 */
	override val view: View = inflater.inflate(R.layout.fragment_search_food_item, parent, false)
	
	
	private val toolbar: Toolbar = findViewById(R.id.toolbar)
	
	private val previewView: PreviewView = findViewById(R.id.previewViewLayout)
	
	override fun showProgressIndicator() = progressIndicator.show()
	
	override fun hideProgressIndicator() = progressIndicator.hide()
	
	private val progressIndicator: LinearProgressIndicator = findViewById(R.id.progressIndicator)
	
	private val loadingAnimation: LottieAnimationView = findViewById(R.id.loadingAnimation)
	
	/**
	 * This is a getter, not a stored field, so each access repeats the lookup; init reads it
	 * twice.
	 */
	private val recyclerView: RecyclerView
		get() = findViewById(R.id.recyclerView)
	
	/**
	 * This must stay above init, because property initializers and init blocks run in source order
	 * and init assigns this adapter to the list.
	 */
	private val adapter = FoodItemsAdapter(this, coroutineScope, viewMvcFactory)
	
	init {
		toolbar.setNavigationOnClickListener(::handleNavigationClick)
		toolbar.setOnMenuItemClickListener(::handleMenuItemClick)
		previewView.setupPreviewTouch()
		cameraHandler.attachPreview(previewView)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(context)
	}
	
	/**
	 * The view argument is unused; it is there only so the method reference fits the navigation
	 * click listener.
	 */
	private fun handleNavigationClick(view: View) = notifyNavigateUp()
	
	/**
	 * Returns true only for the switch-camera item, which marks that click as handled; every other
	 * item returns false.
	 */
	private fun handleMenuItemClick(item: MenuItem) = when (item.itemId) {
		R.id.menuItemSwitchCamera -> {
			switchCamera()
			true
		}
		
		else                      -> false
	}
	
	private fun switchCamera() {
		cameraHandler.switchCamera()
	}
	
	private fun PreviewView.setupPreviewTouch() {
		setOnTouchListener(::handlePreviewTouch)
	}
	
	// Hands the touch-down position to the camera handler; the touch itself is not consumed
	private fun handlePreviewTouch(view: View, event: MotionEvent): Boolean {
		if (event.action == MotionEvent.ACTION_DOWN) {
			cameraHandler.focusAt(
				event.x to event.y
			)
		}
		return false
	}
	
	private fun notifyNavigateUp() {
		listeners.forEach { it.onNavigateUp() }
	}
	
	override fun onBarcodeClicked(barcode: ScanResult.Barcode) {
		listeners.forEach { it.onBarcodeClicked(barcode) }
	}
	
	override fun onFoodItemClicked(foodItem: FoodItem) {
		listeners.forEach { it.onFoodItemClicked(foodItem) }
	}
	
	override fun onFoodItemAddClicked(foodItem: FoodItem) {
		listeners.forEach { it.onFoodItemAddClicked(foodItem) }
	}
	
	/**
	 * The barcode or food item is passed on without checking which side it holds; the call
	 * suspends as long as the adapter's submit does.
	 */
	override suspend fun displayFoodItemResult(foodItemResult: Either<ScanResult.Barcode, FoodItem>) {
		adapter.submitFoodItemResult(foodItemResult)
	}
	
	
	override fun onFoodItemDataClicked(foodItem: FoodItemData) {
		listeners.forEach { it.onFoodItemDataClicked(foodItem) }
	}
	
	override fun stopCamera() {
		loadingAnimation.pauseAnimation()
		cameraHandler.stop()
	}
	
	/**
	 * The animation begins only after the suspending camera start returns; stopCamera runs the
	 * same two steps in reverse order.
	 */
	override suspend fun startCamera() {
		cameraHandler.start()
		loadingAnimation.playAnimation()
	}
	
}
