/*
 * Sends the app to its next screen using the first NavGraphActions action.
 */
package launcher

import app.activities.NavGraphActions
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

internal class NavActionLauncher(
    private val navControllerProvider: NavControllerProvider
) {

    /**
     * Exceptions from navigate are caught and dropped, so an invalid action leaves the screen
     * unchanged.
     */
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        navController.run { runCatching { navigate(navDirections) } }
    }

    fun navigateToNextScreen() {
        val navDirections: NavDirections = NavGraphActions.firstAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }
}
