/*
 * Turns food item actions into navigation calls on the controller supplied by the provider. Each
 * screen-opening method that takes an item or id wraps the id in an IdDto, encodes it to a JSON
 * string, and passes that string as the foodItemId argument of the matching direction. The
 * controller is fetched from the provider on each call rather than kept here.
 */
package app.food.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.food.FoodItemWithId as FoodItem
import app.food.FoodItem.FoodItemId
import food.serialization.IdDto
import app.navigation.screens.NavControllerProvider
import kotlinx.serialization.json.Json

class FoodItemNavigator(private val navControllerProvider: NavControllerProvider) {
    // Navigation failures are swallowed so that a stale controller state does not crash the screen.
    private fun NavController.navigateSafely(navDirections: NavDirections) {
        runCatching {
            navigate(navDirections)
        }
    }

    fun navigateBack() {
        // popBackStack reports whether anything was popped; that result is discarded here.
        navControllerProvider.navController.popBackStack()
    }

    fun openModifyFood(foodItem: FoodItem) {
        val dto = IdDto(foodItem.id)
        navControllerProvider.navController.navigateSafely(
            FoodItemNavigationDirections.actionToModifyFoodItem(
                Json.encodeToString(IdDto.serializer(), dto),
            ),
        )
    }

    fun openProvideServingOunces(foodItem: FoodItem) {
        val dto = IdDto(foodItem.id)
        navControllerProvider.navController.navigateSafely(
            FoodItemNavigationDirections.actionToProvideServingOunces(
                Json.encodeToString(IdDto.serializer(), dto),
            ),
        )
    }

    fun openFoodItemList() =
        navControllerProvider.navController.navigateSafely(FoodItemNavigationDirections.actionWithoutFoodItem())

    /**
     * Unlike the other openers, this one takes a bare id rather than a whole item.
     */
    fun openSpecifyServing(foodItemId: FoodItemId) {
        val dto = IdDto(foodItemId)
        navControllerProvider.navController.navigateSafely(
            FoodItemNavigationDirections.actionToSpecifyServing(
                Json.encodeToString(IdDto.serializer(), dto),
            ),
        )
    }
}
