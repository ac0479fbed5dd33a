/*
 * Opens the settings or home screen. Each call asks the provider for the current NavController and
 * hands the matching direction to a shared navigate helper.
 */
package app.nav.meal

import app.navigation.screens.NavControllerProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections

class NavigationHandler(
    private val navControllerProvider: NavControllerProvider
) {
    fun openSettings() {
        val directions = MealNavActions.Companion.settingsAction()
        navigate(navControllerProvider.getNavController(), directions)
    }

    private fun navigate(nc: NavController, directions: NavDirections) {
        // Exceptions from navigate are caught and dropped, so a failed navigation never reaches
        // the caller.
        runCatching {
            nc.navigate(directions)
        }
    }

    fun openHome() {
        val directions = MealNavActions.Companion.homeAction()
        navigate(navControllerProvider.getNavController(), directions)
    }
}
