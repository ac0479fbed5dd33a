/*
 * Two separate flows drive the screen, and both are collected in uiScope once the view exists. The
 * availability stream only shows or hides the empty note, and the DAO's recipe list rebuilds the
 * rows. Dependencies are set in onCreate and views in onCreateView, so both are ready when
 * collection starts in onViewCreated.
 */
package com.talvitra.screens.recipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.availability.Availability
import app.meal2.BaseFragment
import app.recipe.db.RecipeDao
import app.recipe.db.RecipeIdEntity
import app.recipe.fetch.RecipeListProvider
import app.recipe.navigation.RecipeNavigatorImpl
import com.talvitra.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The stored recipes, a top-level screen of the bottom bar: a row per recipe, which opens it, or a
 * note while there is none.
 */
class RecipesFragment : BaseFragment() {

    private lateinit var recipeListProvider: RecipeListProvider
    private lateinit var recipeDao: RecipeDao
    private lateinit var recipeNavigator: RecipeNavigatorImpl

    private lateinit var emptyView: TextView
    private lateinit var listView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recipeListProvider = navigator.recipeListProvider()
        recipeDao = navigator.recipeDao()
        recipeNavigator = navigator.recipeNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_recipes, container, false)
        emptyView = view.findViewById(R.id.recipes_empty)
        listView = view.findViewById(R.id.recipes_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The note hides only for Availability.Available and shows for any other value. It reads
        // nothing from the DAO list, so it can be visible while rows are shown.
        recipeListProvider.recipes
            .onEach { emptyView.visibility = if (it == Availability.Available) View.GONE else View.VISIBLE }
            .launchIn(uiScope)
        recipeDao.observeRecipeList()
            .onEach(::bindRecipes)
            .launchIn(uiScope)
    }

    /**
     * Each emission clears the list and inflates it again. A list of 3 recipes after one of 5
     * leaves exactly 3 rows, and an empty list leaves none.
     */
    private fun bindRecipes(recipes: List<RecipeIdEntity>) {
        listView.removeAllViews()
        recipes.forEach { recipe ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, listView, false) as TextView
            row.text = recipe.name
            // The click keeps the id of the recipe this row was bound with.
            row.setOnClickListener { recipeNavigator.navigateToRecipeOverview(recipe.id) }
            listView.addView(row)
        }
    }
}
