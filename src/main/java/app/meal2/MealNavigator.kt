/*
 * Sends three argument-free meal destinations to whatever NavController the provider returns at
 * call time, and drops any navigation failure.
 */
package app.meal2

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class MealNavigator(private val navControllerProvider: NavControllerProvider) {

    private fun navigateWith(navController: NavController, navDirections: NavDirections) {
        // runCatching swallows anything navigate throws, such as an action that is unknown from
        // the current destination, so a failed call returns without effect.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateToRecipeList() {
        val navDirections = MellaRenNavDirections.toRecipeList()
        navigateWith(navControllerProvider.navController, navDirections)
    }

    fun navigateToMealPlan() {
        val navDirections = MellaRenNavDirections.toMealPlan()
        navigateWith(navControllerProvider.navController, navDirections)
    }

    fun navigateToFoodSearch() {
        val navDirections = MellaRenNavDirections.toFoodSearch()
        navigateWith(navControllerProvider.navController, navDirections)
    }
}
