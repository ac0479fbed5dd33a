/*
 * Turns ingredient navigation requests into NavController calls: recipe and food ids are
 * JSON-encoded with kotlinx.serialization into strings and handed to IngredientDirections, and the
 * resulting directions are navigated on a controller fetched fresh from the provider for each
 * call.
 */
package app.ingredient

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItemWithId as FoodItem
import app.navigation.screens.NavControllerProvider
import app.recipe.Recipe.RecipeId
import app.recipe.id.IdDto as RecipeIdDto
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IngredientNavigator(
    private val navControllerProvider: NavControllerProvider,
) {

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // Any failure from navigate, such as an action unknown to the current destination, is
        // swallowed, so the call silently does nothing.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    fun goBack() {
        // Unlike the open methods, popping is not wrapped in runCatching.
        navControllerProvider.getNavController().popBackStack()
    }

    fun openProvideIngredient(recipeId: RecipeId, foodItem: FoodItem) = navigate(
        navController = navControllerProvider.getNavController(),
        navDirections = IngredientDirections
            .toProvideIngredient(
                recipeId = Json.encodeToString(RecipeIdDto(recipeId)),
                foodItemId = Json.encodeToString(IdDto(foodItem.id))
            )
    )

    fun openSelectIngredient(recipeId: RecipeId) = navigate(
        navController = navControllerProvider.getNavController(),
        navDirections = IngredientDirections
            .toSelectIngredient(recipeId = Json.encodeToString(RecipeIdDto(recipeId)))
    )

    fun openDefault() = navigate(
        navController = navControllerProvider.getNavController(),
        navDirections = IngredientDirections.defaultAction(),
    )
}
