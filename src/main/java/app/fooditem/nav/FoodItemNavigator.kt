/*
 * Turns food-item actions into navigation on whatever NavController the provider returns at call
 * time. Each item action encodes the item's id as JSON of an IdDto, builds the matching
 * FoodItemNavDirections and navigates. Exceptions from navigate are caught and dropped, so an
 * action the current destination cannot perform leaves the screen unchanged.
 */
package app.fooditem.nav

import app.food.FoodItemWithId as FoodItem
import app.navigation.screens.NavControllerProvider
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import androidx.navigation.NavController
import androidx.navigation.NavDirections

internal class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider,
) {
    // Navigation failures are swallowed.
    private fun NavController.safeNavigate(navDirections: NavDirections) {
        // The Result is discarded, so callers get no signal that navigation did not happen.
        runCatching {
            navigate(navDirections)
        }
    }

    fun goBack() {
        // Unlike the other methods, this call is not wrapped in runCatching.
        navControllerProvider.getNavController().navigateUp()
    }

    fun deleteFoodItem(foodItem: FoodItem) =
        navControllerProvider.getNavController().run {
            // The destination receives the JSON text of IdDto rather than the bare id and must
            // decode it.
            val foodItemId = Json.encodeToString(IdDto(foodItem.id))
            val navDirections = FoodItemNavDirections.actionToDeleteFoodItem(foodItemId)
            safeNavigate(navDirections)
        }

    fun modifyFoodItem(foodItem: FoodItem) =
        navControllerProvider.getNavController().run {
            val foodItemId = Json.encodeToString(IdDto(foodItem.id))
            val navDirections = FoodItemNavDirections.actionToModifyFoodItem(foodItemId)
            safeNavigate(navDirections)
        }

    fun provideFoodItemServing(foodItem: FoodItem) =
        navControllerProvider.getNavController().run {
            val foodItemId = Json.encodeToString(IdDto(foodItem.id))
            val navDirections = FoodItemNavDirections.actionToProvideFoodItemIdServing(foodItemId)
            safeNavigate(navDirections)
        }

    fun navigateToDefault() =
        navControllerProvider.getNavController().run {
            val navDirections = FoodItemNavDirections.actionNoArgs()
            safeNavigate(navDirections)
        }
}
