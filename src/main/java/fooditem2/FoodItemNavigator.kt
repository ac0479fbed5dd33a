/*
 * Navigates to one of four destinations, fetching the current NavController from the provider on
 * every call and passing the matching action from FoodItemNavActions.
 */
package fooditem2

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

internal class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    /**
     * Any exception from navigate, such as an action that is not reachable from the current
     * destination, is caught and discarded, so a failed navigation does nothing.
     */
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        navController.run { runCatching { navigate(navDirections) } }
    }

    fun navigateToFirst() {
        navigate(navControllerProvider.getNavController(), FoodItemNavActions.firstAction)
    }

    fun navigateToSecond() {
        navigate(navControllerProvider.getNavController(), FoodItemNavActions.secondAction)
    }

    fun navigateToThird() {
        navigate(navControllerProvider.getNavController(), FoodItemNavActions.thirdAction)
    }

    fun navigateToFourth() {
        navigate(navControllerProvider.getNavController(), FoodItemNavActions.fourthAction)
    }
}
