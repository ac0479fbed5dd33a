/*
 * Navigates to the profile through the nav controller fetched from the provider on each call; any
 * exception thrown by navigate is caught and dropped.
 */
package app.navigation.actions

import app.activities.ActionAttributions
import app.navigation.screens.NavControllerProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections

internal class ActionsNavigator(
    private val navControllerProvider: NavControllerProvider,
) {
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        runCatching { navigate(navDirections) }
    }

    fun navigateToProfile() {
        navControllerProvider.navController.navigateSafely(ActionAttributions.toProfile())
    }
}
