package app.bodyweight.modify

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

/**
 * Navigator for Modify BodyWeight screen.
 */
class ModifyBodyWeightFragmentNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    /**
     * Performs navigation, ignoring any exception it throws.
     */
    private fun NavController.navigateSafely(directions: NavDirections) {
        // Any failure, such as an unreachable destination, is dropped, the screen stays where it
        // is, and the caller gets no signal.
        runCatching {
            navigate(directions)
        }
    }

    /**
     * Navigates up.
     */
    fun navigateUp() {
        // Not wrapped, so failures here reach the caller.
        navControllerProvider.getNavController().navigateUp()
    }

    /**
     * Navigates using ID.
     */
    fun navigateToDirections() {
        val directions = ModifyBodyWeightFragmentDirections.getAction()
        navControllerProvider.getNavController().navigateSafely(directions)
    }
}
