package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.ignored

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.servings.macros
import app.fooditem.fetch.FoodItemRepository
import app.meal2.BaseFragment
import app.nav.ingredient.ScreensNavigator
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import app.recipes.navigation.showIngredientSources
import com.talvitra.R
import details.FoodItemDetails

/**
 * The food items hidden from the search, to pick an ingredient of the recipe (its "recipeId"
 * argument, the JSON of an IdDto) from all the same: a row per item, which goes on to its amount,
 * where it can also be shown again.
 */
class IngredientsIgnoredFragment : BaseFragment() {

    private lateinit var foodItemRepository: FoodItemRepository
    private lateinit var screensNavigator: ScreensNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodItemRepository = navigator.ingredientFoodItemRepository()
        screensNavigator = navigator.searchIngredientNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_ingredient_source, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = Recipe.RecipeId(requireNotNull(requireArguments().getString("recipeId")).parseIdDto().value)
        showIngredientSources(view, uiScope, foodItemRepository.ignoredItems) { foodItem ->
            screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, FoodItemDetails.Plain(foodItem, foodItem.macros))
        }
    }
}
