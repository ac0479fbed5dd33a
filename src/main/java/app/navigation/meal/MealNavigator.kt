/*
 * Maps each meal-screen navigation request to the matching MealDirections action and performs it
 * on the controller the provider returns at call time. No arguments travel with these actions.
 * Every navigate call goes through navigateSafely, so an action missing from the current graph
 * leaves the caller on the same screen.
 */
package app.navigation.meal

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.navigation.screens.NavControllerProvider

class MealNavigator(private val navControllerProvider: NavControllerProvider) {
    // Navigation failures are swallowed.
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        Result.runCatching {
            this@navigateSafely.navigate(navDirections)
        }
    }

    fun navigateToAddFood() {
        MealDirections.getAddFoodAction()
            .let { navControllerProvider.getNavController().navigateSafely(it) }
    }

    fun navigateToEditFood() {
        MealDirections.getEditFoodAction()
            .let { navControllerProvider.getNavController().navigateSafely(it) }
    }

    fun navigateToSelectIngredient() {
        MealDirections.getSelectIngredientAction()
            .let { navControllerProvider.getNavController().navigateSafely(it) }
    }

    fun navigateToConfirm() {
        MealDirections.getConfirmAction()
            .let { navControllerProvider.getNavController().navigateSafely(it) }
    }
}
