/*
 * Opens the food search destination on the NavController the provider returns, using directions
 * from MellaRenNavDirections. Any Throwable from navigate is caught in navigateSafely, so callers
 * get no signal of whether the move happened.
 */
package app.navigation.fooditem

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.meal2.MellaRenNavDirections
import app.navigation.screens.NavControllerProvider

class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    fun navigateToFoodItem() {
        this.navigateSafely(
            this.navControllerProvider.navController,
            MellaRenNavDirections.toFoodSearch()
        )
    }

    // Navigation errors are caught and dropped instead of crashing the screen.
    private fun navigateSafely(
        navController: NavController,
        navDirections: NavDirections
    ) {
        try {
            navController.navigate(navDirections)
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure<Unit>(e)
        }
    }
}
