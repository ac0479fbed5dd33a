/*
 * Turns serving-screen actions into calls on the NavController held by NavControllerProvider. Food
 * items and ids are serialized to JSON strings with kotlinx.serialization and passed as string
 * arguments of the directions from ProvideFoodItemServingDirections. Every action except
 * navigateUp goes through navigateSafely.
 */
package app.sytavel

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItem.FoodItemId
import app.navigation.screens.NavControllerProvider
import food.serialization.FoodItemMacrosCaloriesDto
import food.serialization.IdDto
import nutrition.FoodItemMacrosCalories as FoodItem3
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Navigation actions of [ProvideFoodItemServingFragment] screen.
 */
class FoodItemServingNavigator(private val navControllerProvider: NavControllerProvider) {

    // Navigation failures are ignored.
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        // Any exception from navigate is caught and discarded, so the call simply does nothing.
        // One example is an action that is unknown from the current destination.
        runCatching { navigate(navDirections) }
    }

    fun navigateUp() {
        // Not routed through navigateSafely, and its Boolean result is ignored.
        navControllerProvider.navController.navigateUp()
    }

    fun navigateToProvideServing(foodItem: FoodItem3) {
        navControllerProvider.navController.navigateSafely(
            Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem))
                .let { ProvideFoodItemServingDirections.toProvideFoodItem(it) }
        )
    }

    fun navigateToGrams(foodItem: FoodItem3) {
        Json.encodeToString(FoodItemMacrosCaloriesDto(foodItem))
            .let { ProvideFoodItemServingDirections.toProvideFoodItemServingGrams(it) }
            .let { navControllerProvider.navController.navigateSafely(it) }
    }

    fun navigateToDialogClose() {
        navControllerProvider.navController.navigateSafely(
            ProvideFoodItemServingDirections.toPopBack()
        )
    }

    fun navigateToSpecifyServing(foodItemId: FoodItemId) {
        // Only the id is serialized here, wrapped in IdDto, while the other actions send the whole
        // food item.
        Json.encodeToString(IdDto(foodItemId))
            .let { ProvideFoodItemServingDirections.toSpecifyFoodItemIdServing(it) }
            .let { directionsToSpecifyServing -> navControllerProvider.navController.navigateSafely(directionsToSpecifyServing) }
    }
}
