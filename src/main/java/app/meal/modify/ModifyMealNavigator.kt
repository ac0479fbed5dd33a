/*
 * Navigates away from the modify-meal screen. It asks the provider for the NavController on each
 * call and does not keep one.
 */
package app.meal.modify

import app.navigation.screens.NavControllerProvider
import androidx.navigation.NavController
import androidx.navigation.NavDirections

class ModifyMealNavigator(
    private val navControllerProvider: NavControllerProvider
) {
    fun goBack() {
        // The Boolean that popBackStack returns is ignored. Unlike the forward actions, this call
        // is not wrapped in runCatching.
        navControllerProvider.getNavController().popBackStack()
    }

    private fun navigate(nc: NavController, directions: NavDirections) {
            // If navigate throws, for example because the action is not valid from the current
            // destination, the exception is caught and dropped.
            runCatching {
                nc.navigate(directions)
            }
    }

    fun openDetails() {
        val directions = ModifyMealNavDirections.mellaRenAction()
        navigate(navControllerProvider.getNavController(), directions)
    }
    fun openEdit() {
        val directions = ModifyMealNavDirections.mellaRenEditAction()
        navigate(navControllerProvider.getNavController(), directions)
    }
}
