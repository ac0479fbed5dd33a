/*
 * Runs navigation actions through controllers supplied by a FragmentNavControllerProvider.
 * navigateDefault uses the fragment's own controller with the NavActions default action.
 * navigateAlternate uses the parent fragment's controller with an argument-less action from
 * ModifyActivityFragmentDirections.
 */
package app.nav

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.modifyactivity.ModifyActivityFragmentDirections
import app.navigation.screens.FragmentNavControllerProvider

class Navigator(
    private val navControllerProvider: FragmentNavControllerProvider
) {
    // Navigation failures are swallowed on purpose
    private fun navigate(
        navController: NavController,
        navDirections: NavDirections
    ) {
        // The Result is discarded, so callers get no signal when navigate throws.
        runCatching {
            navController.navigate(navDirections)
        }
    }

    fun navigateDefault() {
        val navDirections = NavActions.getDefaultAction()
        navigate(navControllerProvider.fragmentNavController, navDirections)
    }

    fun navigateAlternate() {
        val navDirections = ModifyActivityFragmentDirections.actionWithoutArgs()
        navigate(navControllerProvider.parentFragmentNavController, navDirections)
    }
}
