package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.meal2.BaseFragment
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
import com.talvitra.R
import food.data.FoodItemDerivedDao
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The food items logged before, to pick an ingredient of the recipe (its "recipeId" argument, the
 * JSON of an IdDto) from: a row per item, which goes on to its serving or amount.
 */
class IngredientsHistoryFragment : BaseFragment() {

    private lateinit var foodItemDerivedDao: FoodItemDerivedDao
    private lateinit var screensNavigator: IngredientScreenNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodItemDerivedDao = navigator.ingredientFoodItemDerivedDao()
        screensNavigator = navigator.ingredientScreenNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_ingredient_source, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = Recipe.RecipeId(requireNotNull(requireArguments().getString("recipeId")).parseIdDto().value)
        val listView = view.findViewById<LinearLayout>(R.id.ingredient_source_list)
        foodItemDerivedDao.observeLoggedFoodItems()
            .onEach { foodItems ->
                view.findViewById<View>(R.id.ingredient_source_empty).visibility = if (foodItems.isEmpty()) View.VISIBLE else View.GONE
                listView.removeAllViews()
                foodItems.forEach { foodItem ->
                    val row = layoutInflater.inflate(android.R.layout.simple_list_item_2, listView, false)
                    row.findViewById<TextView>(android.R.id.text1).text = foodItem.name
                    row.findViewById<TextView>(android.R.id.text2).text = getString(R.string.ingredient_source_calories_format, foodItem.calories)
                    row.setOnClickListener { uiScope.launch { screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, foodItem) } }
                    listView.addView(row)
                }
            }
            .launchIn(uiScope)
    }
}
