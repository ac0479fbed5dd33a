/*
 * Shows the stored favorite food items as a list and keeps it in step with a favorites stream that
 * is collected only between onStart and onStop. Tapping an item navigates to the amount screen. A
 * delete request opens a dialog, whose listener removes the row from the view and then deletes the
 * favorite through the use case. Every collaborator is a lateinit field filled in
 * injectDependencies, so that must run before onStart reads them.
 */
package com.talvitra.screens.mellaren.fooditems.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fetch.FoodItemFavoriteStreamProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import fooditem.FoodItemIdMacrosCaloriesDto as FoodItem
import app.nav.fooditem.ScreensNavigator
import app.food.screens.BaseFoodScreenFragment
import fooditem.usecase.delete.DeleteFoodItemFavoriteUseCase

class FavoritesFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var deleteFoodItemFavoriteUseCase: DeleteFoodItemFavoriteUseCase
    private lateinit var foodItemFavoriteStreamProvider: FoodItemFavoriteStreamProvider
    private var favoritesJob: Job? = null

    /**
     * Removing the row from the view before launching the delete makes it disappear without
     * waiting for the stream to emit.
     */
    private val listener = object : FoodItemFavoritesDialog.FoodItemFavoritesDialogListener {
        override fun onDeleteClicked(foodItem: FoodItem) {
            viewMvc.removeFoodItem(foodItem)
            onDeleteFavoriteClicked(foodItem)
        }

        override fun onFavoriteClicked(foodItem: FoodItem) {
            this@FavoritesFragment.onFavoriteClicked(foodItem)
        }
    }

    private fun updateFoodItems(foodItems: List<FoodItem>) {
        viewMvc.bindFoodItems(foodItems)
    }

    override fun onDeleteFavorite(foodItem: FoodItem) {
        displayFavoriteDialog(foodItem)
    }

    override fun onFavoriteClicked(foodItem: FoodItem) {
        // Navigation runs in the fragment's scope, while the delete runs on the scope taken from
        // the composition root.
        getFragmentScope().launch {
            screensNavigator.toSpecifyOrProvideFoodItemAmount(foodItem)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FoodItemsViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()

        // Registering the listener and starting collection here pairs with the removal and
        // cancellation in onStop.
        viewMvc.addListener(this)
        // Refresh the list whenever the stored favorites change
        favoritesJob = foodItemFavoriteStreamProvider.observeFavorites()
            .onEach { updateFoodItems(it) }
            .launchIn(getFragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops bindFoodItems from running while the fragment is stopped, and clearing
        // the field lets the next onStart begin a new collection.
        favoritesJob?.cancel()
        favoritesJob = null
    }

    private fun displayFavoriteDialog(foodItem: FoodItem) {
        val dialogFragment = FoodItemFavoritesDialog.newInstance(foodItem, listener)
        // The dialog class's canonical name serves as its fragment tag.
        dialogFragment.show(childFragmentManager, FoodItemFavoritesDialog::class.java.canonicalName)
    }

    override fun onDeleteFavoriteClicked(foodItem: FoodItem) {
        coroutineScope.launch {
            deleteFoodItemFavoriteUseCase(foodItem)
        }
    }

    override fun injectDependencies(savedInstanceState: Bundle?) {
        super.injectDependencies(savedInstanceState)
        coroutineScope = getCompositionRoot().coroutineScope()
        screensNavigator = getCompositionRoot().searchFoodItemNavigator()
        deleteFoodItemFavoriteUseCase = getCompositionRoot().getDeleteFoodItemFavoriteUseCase()
        foodItemFavoriteStreamProvider = getCompositionRoot().getFoodItemFavoriteStreamProvider()
    }
}
