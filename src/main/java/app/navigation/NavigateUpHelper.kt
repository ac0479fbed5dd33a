/*
 * Moves the provider's current NavController up one destination.
 */
package app.navigation

import app.navigation.screens.NavControllerProvider

class NavigateUpHelper(
    private val navControllerProvider: NavControllerProvider,
) {

    fun navigateUp() {
        navControllerProvider
            .navController
            .navigateUp()
    }
}
