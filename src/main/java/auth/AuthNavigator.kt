/*
 * Moves the app to one of two auth destinations. Each public method takes the controller from the
 * provider at call time and hands it, with fixed directions, to a private helper that swallows any
 * exception from navigate.
 */
package auth

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class AuthNavigator(
  private val navControllerProvider: NavControllerProvider,
) {
  /**
   * Navigates and ignores any failure of the navigation call.
   */
  private fun navigate(navController: NavController, navDirections: NavDirections) {
    // The Result is discarded, so a navigate call that throws leaves the current destination
    // unchanged instead of crashing.
    runCatching {
      navController.navigate(navDirections)
    }
  }

  fun navigateToFirst() {
    val navDirections = AuthNavigationActions.getActionOne()
    navigate(
      navControllerProvider.navController,
      navDirections
    )
  }

  fun navigateToSecond() {
    val navDirections = AuthNavigationActions.getActionTwo()
    navigate(
      navControllerProvider.navController,
      navDirections
    )
  }
}
