/*
 * Moves to the duration screen through the NavController supplied by its provider, looked up anew
 * on each call.
 */
package app.navigation2

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class DurationNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    /**
     * Navigates with [navDirections] using [navController], ignoring any navigation failure.
     */
    private fun navigateWithDirections(
        navController: NavController,
        navDirections: NavDirections
    ) {
        // The Result of runCatching is dropped, so an exception such as NavController's
        // IllegalArgumentException for an action unknown at the current destination leaves the
        // screen unchanged.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    /**
     * Navigates to the duration screen.
     */
    fun navigateToDuration() {
        val navController = navControllerProvider.getNavController()
        val directions = DurationNavigationDirections.actionToDuration()
        navigateWithDirections(navController, directions)
    }
}
