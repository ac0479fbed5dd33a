/*
 * Moves from the deletion screen to the recipe list, fetching the nav controller from the provider
 * on each call.
 */
package app.recipe.deletion

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class DeletionNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    // Navigation failures are swallowed
    private fun navigateSafely(navController: NavController, navDirections: NavDirections) {
        // runCatching discards any exception from navigate, so a failed navigation leaves the
        // screen as it is and reports nothing.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateToDeletion() {
        navigateSafely(navControllerProvider.getNavController(), DeletionFragmentDirections.actionDeletionFragmentToRecipeList())
    }
}
