/*
 * Moves between screens by turning fixed actions into navigate calls. The first two switch
 * fragments through the fragment-level controller, while the third goes through the parent
 * controller.
 */
package navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.FragmentNavControllerProvider
import screens.ScreenNavActions

class NavigationHelper(
    private val navControllerProvider: FragmentNavControllerProvider
) {
    // Navigation failures (e.g. an action unknown to the current destination) are ignored.
    private fun navigateSafely(navController: NavController, navDirections: NavDirections) {
        // runCatching also swallows any other exception that navigate throws, so a failed call
        // leaves the current destination unchanged and the caller is never told.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateToFirst() {
        val action = NavActions.navigateToGoalsAction()
        navigateSafely(navControllerProvider.fragmentNavController, action)
    }

    fun navigateToSecond() {
        val action = NavActions.navigateToWeightAction()
        navigateSafely(navControllerProvider.fragmentNavController, action)
    }

    fun navigateToThird() {
        val action = ScreenNavActions.navigateToThirdScreenAction()
        navigateSafely(navControllerProvider.parentFragmentNavController, action)
    }
}
