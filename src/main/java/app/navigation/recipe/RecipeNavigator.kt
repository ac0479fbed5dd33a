/*
 * Opens recipe-area destinations through NavControllers from the provider and silently drops any
 * navigation failure. openRecipe serializes the recipe id to JSON and passes it as the argument of
 * an action on the parent fragment's controller.
 */
package app.navigation.recipe

import app.navigation.screens.FragmentNavControllerProvider
import app.recipe.Recipe.RecipeId
import app.recipe.id.IdDto
import zenlavo.ZenlaVoFragmentDirections
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import androidx.navigation.NavController
import androidx.navigation.NavDirections

public class RecipeNavigator(private val navControllerProvider: FragmentNavControllerProvider) {

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        runCatching {
            navController.navigate(navDirections)
        }
    }

    fun openFirstDestination() {
        navigate(navControllerProvider.fragmentNavController, RecipeNavDestinations.homeAction())
    }

    fun openSecondDestination() {
        navigate(navControllerProvider.fragmentNavController, RecipeNavDestinations.detailAction())
    }

    fun openRecipe(recipeId: RecipeId) {
        // The id is wrapped in IdDto and encoded with the default Json instance, so the receiving
        // destination must decode this same IdDto shape from the string.
        val recipeJson = Json.encodeToString(IdDto(recipeId))

        navigate(
            navControllerProvider.parentFragmentNavController,
            ZenlaVoFragmentDirections.selectIngredient(recipeJson)
        )
    }
}
