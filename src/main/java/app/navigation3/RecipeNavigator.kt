/*
 * Moves between the recipe screens by pairing each direction from RecipeNavActions with the
 * controller the provider holds at call time, which is read on every call and never cached. All
 * three public methods share one private helper.
 */
package app.navigation3

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class RecipeNavigator(private val navControllerProvider: NavControllerProvider) {
    // Navigation failures are swallowed.
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // The Result from runCatching is dropped, so callers get Unit and no signal when the
        // action cannot run from the current destination.
        runCatching { navController.navigate(navDirections) }
    }

    fun openIngredientList() = navigate(
        navDirections = RecipeNavActions.toIngredientList(),
        navController = navControllerProvider.navController,
    )

    fun openIngredientAmount() = navigate(
        navDirections = RecipeNavActions.toIngredientAmount(),
        navController = navControllerProvider.navController,
    )

    fun openRecipeDetails() = navigate(
        navDirections = RecipeNavActions.toRecipeDetails(),
        navController = navControllerProvider.navController,
    )
}
