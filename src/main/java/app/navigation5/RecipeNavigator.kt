/*
 * Navigates to the first, second or third fragment: each open method fetches a NavController from
 * the provider and passes it the matching Directions, ignoring any failure.
 */
package app.navigation5

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class RecipeNavigator(
    private val navControllerProvider: NavControllerProvider
) {
	
	private fun navigate(navController: NavController, navDirections: NavDirections) {
		// Exceptions from navigate are discarded, so an invalid move leaves the screen unchanged.
		runCatching {
			navController.navigate(navDirections)
		}
	}
	
	fun openFirst() = navigate(
		navController = navControllerProvider.getNavController(),
		navDirections = Directions.firstAction()
	)
	
	fun openSecond() = navigate(
		navController = navControllerProvider.getNavController(),
		navDirections = Directions.secondAction()
	)
	
	fun openThird() = navigate(
		navController = navControllerProvider.getNavController(),
		navDirections = Directions.thirdAction()
	)
}
