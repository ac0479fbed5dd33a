/*
 * Opens the deletion screen by getting a NavController from the provider at call time and
 * navigating with the argument-free deletion action.
 */
package app.deletion2

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class DeletionNavigator(
  private val navControllerProvider: NavControllerProvider,
) {
  fun navigateToDeletion() {
    val navDirections = ActivityRecordDirections.createDeletionAction()
    navControllerProvider.getNavController().navigateSafely(navDirections)
  }

  // Navigation failures are swallowed on purpose.
  private fun NavController.navigateSafely(navDirections: NavDirections) {
    // runCatching discards any exception from navigate, so a failed navigation leaves the current
    // screen as it was and the caller gets no signal.
    runCatching { navigate(navDirections) }
  }
}
