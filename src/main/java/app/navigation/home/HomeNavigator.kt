/*
 * Opens three fixed destinations through NavControllers from the provider: the second uses the
 * parent fragment's controller, and the others use the fragment's own.
 */
package app.navigation.home

import app.navigation.screens.FragmentNavControllerProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import nutritionfacts.NutritionFactsFragmentDirections

public class HomeNavigator(private val navControllerProvider: FragmentNavControllerProvider) {

    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // Exceptions from navigate, for example an action that the current destination does not
        // know, are caught and dropped, so a failed call does nothing.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    fun openFirstDestination() {
        navigate(navControllerProvider.fragmentNavController, NavDestinations.homeAction())
    }

    fun openSecondDestination() {
        navigate(navControllerProvider.parentFragmentNavController, NutritionFactsFragmentDirections.noArgsAction())
    }

    fun openThirdDestination() {
        navigate(navControllerProvider.fragmentNavController, NavDestinations.detailAction())
    }
}
