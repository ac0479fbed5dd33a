/*
 * Navigates to the deletion destination using the controller the provider holds at call time. Any
 * exception from NavController.navigate is caught and dropped, so a failed navigation is silent to
 * the caller.
 */
package fooddelete

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class DeletionNavigator(
  private val navControllerProvider: NavControllerProvider,
) {
  /**
   * Navigates and ignores any failure of the navigation call.
   */
  private fun navigate(navController: NavController, navDirections: NavDirections) {
    runCatching {
      navController.navigate(navDirections)
    }
  }

  fun navigateToDeletion() {
    navigate(
      navControllerProvider.navController,
      DeletionNavigationActions.getDeletionAction()
    )
  }
}
