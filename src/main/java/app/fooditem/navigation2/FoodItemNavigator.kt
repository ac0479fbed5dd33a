/*
 * Moves between food item screens. Each public method takes directions from FoodItemNavActions and
 * passes them, with the provider's current NavController, to navigate. That call runs inside
 * runCatching, so any exception is dropped without notice, such as one for an action the current
 * destination does not have.
 */
package app.fooditem.navigation2

import app.navigation.screens.NavControllerProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections

class FoodItemNavigatorImpl(
    private val navControllerProvider: NavControllerProvider
) {

    fun navigateToSearch() {
        val directions = FoodItemNavActions.searchDirections()
        navigate(navControllerProvider.navController, directions)
    }

    fun navigateToAdd() {
        val directions = FoodItemNavActions.addDirections()
        navigate(navControllerProvider.navController, directions)
    }

    fun navigateToEdit() {
        val directions = FoodItemNavActions.editDirections()
        navigate(navControllerProvider.navController, directions)
    }

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        runCatching {
            navController.navigate(navDirections)
        }
    }
}
