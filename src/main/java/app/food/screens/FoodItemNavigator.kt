/*
 * Turns screen requests into navigation calls. Each public method picks an argument-free direction
 * from FoodItemDirections and passes it, along with the current NavController, to one private
 * helper that discards any exception.
 */
package app.food.screens

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    // Navigation failures are swallowed on purpose
    private fun navigate(navController: NavController, navDirections: NavDirections) {
        // runCatching catches any Throwable, including the IllegalArgumentException that navigate
        // throws for an action the current destination does not know, so a rejected navigation
        // leaves the screen unchanged.
        runCatching { navController.navigate(navDirections) }
    }

    fun navigateToSearchFoodItems() {
        val navDirections = FoodItemDirections.searchFoodItemsAction()
        // The controller is looked up on each call instead of being held, so the navigator follows
        // whatever controller the provider currently returns.
        navigate(navControllerProvider.getNavController(), navDirections)
    }

    fun navigateToFoodItemDetails() {
        val navDirections = FoodItemDirections.foodItemDetailsAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }

    fun navigateToEditFoodItem() {
        val navDirections = FoodItemDirections.editFoodItemAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }

    fun navigateToDeleteFoodItem() {
        val navDirections = FoodItemDirections.deleteFoodItemAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }

    fun navigateToProductCatalog() {
        val navDirections = FoodItemDirections.shareFoodItemAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }

    fun navigateToFoodItemSettings() {
        val navDirections = FoodItemDirections.specifyFoodItemServingAction()
        navigate(navControllerProvider.getNavController(), navDirections)
    }
}
