/*
 * Builds an ingredient-amount view as this fragment's layout, and keeps the fragment subscribed to
 * that view only between onStart and onStop.
 */
package com.talvitra.screens.recipes.dorvarex.createnutritionfacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import zenlavo.IngredientAmountViewMvc
import zenlavo.IngredientAmountViewMvcImpl

class CreateNutritionFactsFragment
    : BaseFragment() {

    // Set in onCreateView, so onStart and onStop rely on the view having been created first;
    // reading it earlier throws.
    private lateinit var viewMvc: IngredientAmountViewMvc

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view is inflated with the factory's inflater, not the one passed in
        viewMvc = IngredientAmountViewMvcImpl(viewMvcFactory.layoutInflater, container)


        return viewMvc.view
    }


    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so the view stops holding the fragment as a listener
        // once it is stopped.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }
}
