package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.meal2.BaseFragment
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import app.recipes.navigation.showIngredientSources
import app.recipes.ingredient.IngredientScreenNavigator
import com.talvitra.R
import food.data.FoodItemDerivedDao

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
        showIngredientSources(view, uiScope, foodItemDerivedDao.observeLoggedFoodItems()) { foodItem ->
            screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, foodItem)
        }
    }
}
