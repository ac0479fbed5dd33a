/*
 * Turns food-item screen requests into navigation on the controller, which is read from
 * NavControllerProvider at each call. The open methods take NavDirections from
 * ProvideFoodItemDirections and send them through one helper that drops any exception.
 */
package app.food.provide

import androidx.navigation.NavDirections
import app.food.FoodItem2
import app.navigation.screens.NavControllerProvider
import food.serialization.IdDto as FoodItemIdDto
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class FoodItemNavigator(
    private val navControllerProvider: NavControllerProvider
) {

    fun popBackStack() { navControllerProvider.navController.popBackStack() }

    // Navigation failures are ignored.
    private fun navigateIgnoringFailures(navDirections: NavDirections) {
        // The Result is discarded, so an exception from navigate leaves the current screen in
        // place and the caller is not told.
        runCatching { navControllerProvider.navController.navigate(navDirections) }
    }

    fun openProvideFoodItem(
        foodItem: FoodItem2
    ) {
        // The item id is wrapped in IdDto and JSON-encoded, so the action carries a string, not
        // the id object.
        navigateIgnoringFailures(
                ProvideFoodItemDirections
                    .provideFoodItem(
                        Json.encodeToString(FoodItemIdDto(foodItem.id))
                    )
            )
    }

    fun openProvideFoodItemAmount() {
        val navDirections = ProvideFoodItemDirections.provideFoodItemAmount()
        navigateIgnoringFailures(navDirections)
    }

    fun openProvideFoodItemIdAmount() {
        val navDirections = ProvideFoodItemDirections.provideFoodItemIdAmount()
        navigateIgnoringFailures(navDirections)
    }

}
