/*
 * Navigates among recipe screens through the NavController held by the provider. Each
 * recipe-specific destination receives the RecipeId wrapped in IdDto, encoded as a JSON string
 * with Json.Default and passed as its argument. Navigation goes through the private navigate
 * helper, which swallows failures in runCatching. navigateUp is the exception and calls the
 * controller directly.
 */
package app.recipe.navigation

import app.navigation.screens.NavControllerProvider
import app.recipe.id.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.recipe.Recipe.RecipeId

class RecipeNavigatorImpl(
    private val navControllerProvider: NavControllerProvider
) {

    fun navigateUp() {
        // Runs outside runCatching, so an exception here reaches the caller. The Boolean telling
        // whether anything was popped is ignored.
        navControllerProvider.navController.popBackStack()
    }

    fun navigateToRecipeOverview(recipeId: RecipeId) {
        // The id travels as JSON text rather than a typed argument, so the receiving screen has to
        // decode it as IdDto.
        val json = Json.Default.encodeToString(IdDto(recipeId))
        navigate(navControllerProvider.navController, RecipeDirections.recipeOverview(json))
    }

    fun navigateToRecipeIngredients(recipeId: RecipeId) {
        val json = Json.Default.encodeToString(IdDto(recipeId))
        navigate(navControllerProvider.navController, RecipeDirections.recipeIngredients(json))
    }

    fun navigateToRecipeSteps(recipeId: RecipeId) {
        val json = Json.Default.encodeToString(IdDto(recipeId))
        val directions = RecipeDirections.recipeSteps(json)
        navigate(navControllerProvider.navController, directions)
    }

    fun navigateToRecipeNutrition(recipeId: RecipeId) {
        val json = Json.Default.encodeToString(IdDto(recipeId))
        val directions = RecipeDirections.recipeNutrition(json)
        navigate(navControllerProvider.navController, directions)
    }

    fun navigateToRecipeReviews(recipeId: RecipeId) {
        val json = Json.Default.encodeToString(IdDto(recipeId))
        val directions = RecipeDirections.recipeReviews(json)
        navigate(navControllerProvider.navController, directions)
    }

    /**
     * The sources an ingredient of the recipe is picked from (SelectIngredientFragment), each given
     * the recipe's IdDto JSON.
     */
    fun navigateToIngredientSearch(recipeId: RecipeId) =
        navigate(navControllerProvider.navController, RecipeDirections.actionToIngredientSearch(Json.Default.encodeToString(IdDto(recipeId))))

    /**
     * Like navigateToIngredientSearch, these expression-bodied methods return the Unit from
     * navigate and differ only in the action they build.
     */
    fun navigateToIngredientsHistory(recipeId: RecipeId) =
        navigate(navControllerProvider.navController, RecipeDirections.actionToIngredientsHistory(Json.Default.encodeToString(IdDto(recipeId))))

    fun navigateToIngredientsIgnored(recipeId: RecipeId) =
        navigate(navControllerProvider.navController, RecipeDirections.actionToIngredientsIgnored(Json.Default.encodeToString(IdDto(recipeId))))

    fun navigateToBarcodeSearch(recipeId: RecipeId) =
        navigate(navControllerProvider.navController, RecipeDirections.actionToBarcodeSearch(Json.Default.encodeToString(IdDto(recipeId))))

    fun navigateToCreateIngredient(recipeId: RecipeId) =
        navigate(navControllerProvider.navController, RecipeDirections.actionToCreateIngredient(Json.Default.encodeToString(IdDto(recipeId))))

    /**
     * The list destination takes no argument, so no id is encoded.
     */
    fun navigateToRecipeList() {
        val directions = RecipeDirections.recipeList()
        navigate(navControllerProvider.navController, directions)
    }

    /**
     * runCatching discards the Result, so any exception is neither logged nor rethrown, including
     * an IllegalArgumentException for an action unavailable at the current destination.
     */
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        runCatching {
            navController.navigate(navDirections)
        }
    }
}
