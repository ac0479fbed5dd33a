/*
 * Navigates to the deletion destination, fetching the NavController from navControllerProvider
 * anew on each call.
 */
package ui.deletion

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class DeletionNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    private fun navigateSafely(navController: NavController, navDirections: NavDirections) {
        // Any exception from navigate, such as an action unknown from the current destination, is
        // caught and dropped, so the call then does nothing.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    fun navigateToDeletion() {
        val deletionAction = DeletionNavDirections.getDeletionAction()
        navigateSafely(navControllerProvider.getNavController(), deletionAction)
    }
}
