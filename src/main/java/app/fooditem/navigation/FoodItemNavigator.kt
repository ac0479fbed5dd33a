/*
 * Turns food item ids into navigation actions and runs them on the NavController the provider
 * gives at call time. Each id is wrapped in IdDto and JSON-encoded, so destinations get one string
 * argument that they must decode the same way. Forward moves go through navigateAndCatch, while
 * navigateUp calls the controller directly.
 */
package app.fooditem.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItemWithId as FoodItem
import app.food.FoodItem.FoodItemId
import app.navigation.screens.NavControllerProvider
import food.serialization.IdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider,
) {

    /**
     * Encodes only the item's id, not the whole item, so the destination gets the same argument
     * shape as the id-based actions.
     */
    private fun FoodItem.toModifyFoodItem(): NavDirections =
        NavigationDirections.actionToModifyFoodItem(
            foodItemId = Json
                .encodeToString(IdDto(this.id))
        )

    private fun FoodItemId.toModifyFoodItemIdServingGrams(): NavDirections =
        NavigationDirections.actionToModifyFoodItemIdServingGrams(
            foodItemId = Json
                .encodeToString(IdDto(this))
        )

    private fun FoodItemId.toSpecifyFoodItemIdServing(): NavDirections =
        NavigationDirections.actionToSpecifyFoodItemIdServing(
            foodItemId = Json
                .encodeToString(IdDto(this))
        )

    // Navigation failures are swallowed.
    private fun NavController.navigateAndCatch(navDirections: NavDirections) {
        // The Result from runCatching is discarded: if navigate throws, the current screen stays
        // and nothing is reported.
        runCatching { navigate(navDirections) }
    }

    fun navigateUp() {
        // The controller is read from the provider on each call, and the Boolean from navigateUp
        // is ignored.
        navControllerProvider
            .navController
            .navigateUp()
    }

    fun navigateToModifyFoodItem(foodItem: FoodItem) {
        navControllerProvider
            .navController
            .navigateAndCatch(foodItem.toModifyFoodItem())
    }

    fun navigateToModifyFoodItemIdServingGrams(
        foodItemId: FoodItemId,
    ) {
        navControllerProvider
            .navController
            .navigateAndCatch(foodItemId.toModifyFoodItemIdServingGrams())
    }

    fun navigateToSpecifyFoodItemIdServing(
        foodItemId: FoodItemId,
    ) {
        navControllerProvider
            .navController
            .navigateAndCatch(foodItemId.toSpecifyFoodItemIdServing())
    }
}
